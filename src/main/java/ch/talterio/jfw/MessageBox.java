package ch.talterio.jfw;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Translated message dialogs over the application's window.
 */
public class MessageBox {
	public static void showError(String titleKey, String messageKey, String[] arguments) {
		JOptionPane.showMessageDialog(getOwner(), getText(messageKey, arguments),
			FormatRegistry.getInstance().translate(titleKey), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @param messageType a JOptionPane message type, e.g. QUESTION_MESSAGE (3)
	 * @param optionType a JOptionPane option type, e.g. YES_NO_OPTION (0)
	 * @return the option chosen, e.g. JOptionPane.YES_OPTION (0)
	 */
	public static int showMessage(String titleKey, String messageKey, String[] arguments, int messageType, int optionType) {
		// showConfirmDialog takes the option type before the message type, the reverse of this
		// method's parameters.
		return JOptionPane.showConfirmDialog(getOwner(), getText(messageKey, arguments),
			FormatRegistry.getInstance().translate(titleKey), optionType, messageType);
	}

	private static String getText(String messageKey, String[] arguments) {
		return FormatRegistry.getInstance().translate(messageKey, arguments);
	}

	private static Window getOwner() {
		// With no application or no window the owner is null, and JOptionPane uses its shared
		// frame.
		return JfwApplication.instance != null ? JfwApplication.instance.getWindow() : null;
	}
}
