/*
 * Drives BaseDialog with a robot through showDialog. It covers title building, a pack bounded by
 * the screen, dirty tracking, and Escape closing the dialog with destruction of BehaviorAware
 * children. It also covers parent-modal blocking of a frame and its menu bar, the fallback to
 * document modality without a parent, and the saved bounds of a StatefulWindow dialog. An
 * application is started first because the expected title carries its name.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import ch.talterio.jfw.BehaviorAware;
import ch.talterio.jfw.JfwApplication;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class BaseDialogTest extends RobotFixture {
	TestDialog dialog;
	int result = -1;
	boolean returned;
	String destructed = "";

	static class TestDialog extends BaseDialog {
		JTextField first = new JTextField(8);
		JfwTextField second = new JfwTextField(8);
		JButton ok = new JButton("OK");

		TestDialog(Frame owner, String title, boolean modal) {
			super(owner, title, modal);
			init();
		}

		TestDialog(Dialog owner, String title, boolean modal) {
			super(owner, title, modal);
			init();
		}

		private void init() {
			getContentPane().setLayout(new FlowLayout());
			getContentPane().add(first);
			getContentPane().add(second);
			getContentPane().add(ok);
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// OK only records 7 as the result; it does not close the dialog.
					setReturnValue(7);
				}
			});
			installEscapeKey();
			pack();
		}
	}

	static class StatefulDialog extends TestDialog implements StatefulWindow {
		StatefulDialog() {
			super((Frame) null, "Edit", false);
		}
	}

	@BeforeClass
	public static void startApplication() throws Exception {
		new JfwApplication(new String[0], BaseDialogTest.class, "App", null, null, null, null, true, true);
	}

	/**
	 * showDialog runs on the event thread via invokeLater because a modal dialog blocks until
	 * closed; returned tells whether it has come back.
	 */
	private void open(TestDialog d) {
		dialog = d;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				result = dialog.showDialog();
				returned = true;
			}
		});
		idle();
	}

	@Test
	public void modelessTitleFocusOrderPackAndEscape() throws Exception {
		TestDialog d = new TestDialog((Frame) null, "_ProgramName", false);
		Part outer = new Part("outer");
		outer.add(new Part("inner"));
		JPanel huge = new JPanel();
		// Far larger than any screen, so pack must clip the dialog to the screen bounds.
		huge.setPreferredSize(new Dimension(5000, 5000));
		d.getContentPane().add(outer);
		d.getContentPane().add(huge);
		d.pack();
		Rectangle screen = d.getGraphicsConfiguration().getBounds();
		assertTrue(d.getWidth() <= screen.width && d.getHeight() <= screen.height);
		open(d);
		assertTrue(returned && dialog.isShowing());
		assertEquals("App - jfw", dialog.getTitle());
		dialog.setTitle(new String(""));
		assertEquals("App", dialog.getTitle());
		click(dialog.first);
		key(KeyEvent.VK_A);
		key(KeyEvent.VK_TAB);
		// Typing into the plain JTextField does not make the pane dirty; typing into the
		// JfwTextField does.
		assertFalse(dialog.isDirty(dialog.getContentPane()));
		key(KeyEvent.VK_B);
		assertTrue(dialog.isDirty(dialog.getContentPane()));
		assertEquals("b", dialog.second.getText());
		// Escape closes the dialog and destructs the BehaviorAware children, inner ones first
		key(KeyEvent.VK_ESCAPE);
		// Inner before outer: children are destructed before their container.
		assertEquals("innerouter", destructed);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void parentModalBlocksParentUntilClosedByCloseBox() throws Exception {
		final JFrame frame = new JFrame("parent");
		final JButton parentButton = new JButton("parent");
		parentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				destructed = "clicked";
			}
		});
		edt(new Runnable() {
			public void run() {
				frame.setJMenuBar(new JMenuBar());
				frame.getJMenuBar().add(new JMenu("File"));
				frame.getContentPane().add(parentButton);
				frame.setBounds(50, 50, 600, 500);
				frame.setVisible(true);
				// Decorated dialogs get the look and feel's own title bar, whose Close button is
				// clicked below.
				JDialog.setDefaultLookAndFeelDecorated(true);
			}
		});
		idle();
		open(new TestDialog(frame, "Edit", true));
		assertTrue(dialog.isShowing());
		assertFalse(returned);
		// While the dialog is shown, both the parent frame and its menu bar are disabled.
		assertFalse(frame.isEnabled() || frame.getJMenuBar().isEnabled());
		click(parentButton);
		// The click on the blocked parent never reaches its listener.
		assertEquals("", destructed);
		click(dialog.ok);
		assertFalse(returned);
		// a listener's exception goes to the uncaught handler and the dialog keeps blocking
		final Throwable[] caught = new Throwable[1];
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Swapped out only for this click and restored in finally, so other tests keep the default
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				caught[0] = e;
			}
		});
		dialog.ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				throw new IllegalStateException("thrown");
			}
		});
		try {
			click(dialog.ok);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertFalse(returned);
		assertEquals("thrown", caught[0].getMessage());
		click(find(dialog.getRootPane(), JButton.class, "Close"));
		assertTrue(returned);
		// The 7 comes from the earlier OK click; closing the dialog returns it.
		assertEquals(7, result);
		assertFalse(dialog.isDisplayable());
		assertTrue(frame.isEnabled() && frame.getJMenuBar().isEnabled());
	}

	@Test
	public void parentModalDisposedEnablesParent() throws Exception {
		show(new JPanel());
		open(new TestDialog(frame, "Edit", true));
		assertFalse(frame.isEnabled());
		edt(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
		idle();
		// Disposing the dialog directly also lets showDialog return and re-enables the parent.
		assertTrue(returned && frame.isEnabled());
	}

	@Test
	public void modalWithoutParentFallsBackToAwtModality() throws Exception {
		open(new TestDialog((Dialog) null, "Edit", true));
		assertTrue(dialog.isShowing() && dialog.isModal());
		// A modal dialog with a null owner uses DOCUMENT_MODAL.
		assertEquals(BaseDialog.DOCUMENT_MODAL, dialog.getModality());
		assertFalse(returned);
		click(dialog.first);
		key(KeyEvent.VK_ESCAPE);
		assertTrue(returned);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void statefulDialogRestoresSavedBounds() throws Exception {
		edt(new Runnable() {
			public void run() {
				dialog = new StatefulDialog();
				dialog.setVisible(true);
				dialog.setBounds(120, 130, 340, 250);
			}
		});
		// The X server reports the bounds back later; they settle before the dialog is closed.
		idle();
		edt(new Runnable() {
			public void run() {
				dialog.close();
				dialog = new StatefulDialog();
				dialog.setVisible(true);
			}
		});
		// The second StatefulDialog must take the bounds the first had when it was closed; the
		// loop waits up to 3 seconds for the window system to apply them.
		Rectangle expected = new Rectangle(120, 130, 340, 250);
		for (int i = 0; i < 30 && !expected.equals(dialog.getBounds()); i++) {
			robot.delay(100);
		}
		edt(new Runnable() {
			public void run() {
				dialog.close();
			}
		});
		assertEquals(expected, dialog.getBounds());
	}

	/**
	 * A panel that appends its name to destructed when destruct is called.
	 */
	class Part extends JPanel implements BehaviorAware {
		String name;

		Part(String name) {
			this.name = name;
		}

		public void destruct() {
			destructed += name;
		}
	}
}
