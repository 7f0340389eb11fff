/*
 * Child-process program for the run tests: it builds the application from its arguments and prints
 * the property and setting it loaded. By the first argument it then saves or restores the bounds
 * of a frame and a form, or throws on the event thread. In crash mode a side thread waits for the
 * error dialog, prints its message after BOX and disposes it.
 */
package ch.talterio.jfw;

import ch.talterio.jfw.config.ApplicationProperties;
import ch.talterio.jfw.gui.ParentForm;
import ch.talterio.jfw.gui.ResizableFrame;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** A child JVM's application for JfwApplicationRunTest: main(mode, userDir, appArgs...). */
public class AppRunner {
	public static void main(String[] args) throws Exception {
		ApplicationProperties defaults = new ApplicationProperties();
		defaults.setProperty("b", "2");
		// Arguments from index 2 on, such as programDir=..., belong to the application; index 1 is
		// the user directory.
		JfwApplication app = new JfwApplication((String[]) Arrays.copyOfRange(args, 2, args.length),
			AppRunner.class, "Run", args[1], defaults, "settings.properties", null, true);
		System.out.println("b=" + app.getProperty("b") + " proxy=" + AppSettings.getInstance().getValue("updaterproxymode"));
		ResizableFrame frame = new ResizableFrame("Run");
		ParentForm form = new ParentForm((Frame) null, "Run", false, null);
		if (args[0].equals("save")) {
			frame.setBounds(30, 40, 300, 200);
			form.setBounds(60, 70, 250, 150);
			app.saveWindowState(frame);
			app.saveWindowState(form);
			JfwApplication.exitApplication(0);
		} else if (args[0].equals("restore")) {
			app.restoreWindowState(frame);
			app.restoreWindowState(form);
			System.out.println("frame=" + frame.getBounds() + " form=" + form.getBounds());
			JfwApplication.exitApplication(0);
		} else {
			new Thread() {
				public void run() {
					while (true) {
						Window[] w = Window.getWindows();
						for (int i = 0; i < w.length; i++) {
							if (w[i] instanceof JDialog && w[i].isShowing()) {
								// Assumes the dialog's first content component is the option pane
								// carrying the message.
								JOptionPane pane = (JOptionPane) ((JDialog) w[i]).getContentPane().getComponent(0);
								System.out.println("BOX " + pane.getMessage());
								w[i].dispose();
								return;
							}
						}
						try { sleep(100); } catch (InterruptedException e) {}
					}
				}
			}.start();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
		}
	}
}
