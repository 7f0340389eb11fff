/*
 * Uses a robot on a Swing frame to check JfwUtil.setWaitCursor: starts and releases nest, the
 * WaitGlassPane swallows keys and clicks, and the menu bar is covered only in full screen mode.
 * setUp builds the fixture's frame with a menu, a button that counts clicks and a text field.
 * tearDown closes any menu left open. waitCursor calls setWaitCursor on the event thread and lets
 * the event queue go idle before the tests check the result.
 */
package ch.talterio.jfw.tools;

import static org.junit.Assert.*;

import ch.talterio.jfw.gui.RobotFixture;
import ch.talterio.jfw.gui.WaitGlassPane;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WaitCursorTest extends RobotFixture {
	private JButton button;
	private JTextField field;
	private JMenu menu;
	private int clicks;

	@Before
	public void setUp() throws Exception {
		edt(new Runnable() {
			public void run() {
				frame = new JFrame("wait");
				JMenuBar bar = new JMenuBar();
				menu = new JMenu("File");
				menu.add("Open");
				bar.add(menu);
				frame.setJMenuBar(bar);
				button = new JButton("Press");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						clicks++;
					}
				});
				field = new JTextField(10);
				frame.getContentPane().setLayout(new FlowLayout());
				frame.getContentPane().add(button);
				frame.getContentPane().add(field);
				frame.setBounds(50, 50, 400, 200);
				frame.setVisible(true);
				frame.toFront();
			}
		});
		idle();
		// Clicking the field gives it the focus, so later key presses go there.
		click(field);
	}

	@After
	public void tearDown() throws Exception {
		edt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
	}

	@Test
	public void nestedWaitBlocksInputUntilLastRelease() throws Exception {
		// The return value counts open starts. Each start adds one, here from two components of
		// the same frame, and each release takes one away.
		assertEquals(1, waitCursor(button, true, false));
		assertEquals(2, waitCursor(field, true, false));
		WaitGlassPane pane = (WaitGlassPane) frame.getGlassPane();
		assertTrue(pane.isShowing());
		assertEquals(Cursor.WAIT_CURSOR, pane.getCursor().getType());
		key(KeyEvent.VK_X);
		click(button);
		// While the pane is up, neither the x key nor the button click gets through.
		assertEquals("", field.getText());
		assertEquals(0, clicks);
		// outside full screen the menu bar stays usable
		click(menu);
		assertTrue(menu.isPopupMenuVisible());
		edt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});

		assertEquals(1, waitCursor(button, false, false));
		assertTrue(pane.isShowing());
		// Only the release that brings the count to 0 hides the pane.
		assertEquals(0, waitCursor(button, false, false));
		assertFalse(pane.isShowing());
		// a release without a start changes nothing
		assertEquals(-1, waitCursor(button, false, false));
		assertFalse(pane.isShowing());
		click(button);
		assertEquals(1, clicks);
		click(field);
		key(KeyEvent.VK_X);
		assertEquals("x", field.getText());
	}

	@Test
	public void fullScreenCoversMenuBar() throws Exception {
		// In full screen mode a menu click opens nothing and the button stays blocked as well.
		assertEquals(1, waitCursor(frame, true, true));
		click(menu);
		assertFalse(menu.isPopupMenuVisible());
		click(button);
		assertEquals(0, clicks);
		assertEquals(0, waitCursor(frame, false, true));
	}

	@Test
	public void rootWithoutRootPaneGetsWaitCursor() throws Exception {
		// A plain AWT frame has no root pane, so setWaitCursor sets the wait cursor on the frame
		// itself, and the release restores the hand cursor the frame had before.
		Frame awtFrame = new Frame();
		Button awtButton = new Button();
		awtFrame.add(awtButton);
		awtFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		assertEquals(1, JfwUtil.setWaitCursor(awtButton, true));
		assertEquals(Cursor.WAIT_CURSOR, awtFrame.getCursor().getType());
		assertEquals(0, JfwUtil.setWaitCursor(awtButton, false));
		assertEquals(Cursor.HAND_CURSOR, awtFrame.getCursor().getType());
		awtFrame.dispose();
	}

	private int waitCursor(final Object c, final boolean on, final boolean fullScreen) throws Exception {
		// A one-element array carries the result out of the anonymous Runnable, which cannot
		// assign a local variable.
		final int[] result = new int[1];
		edt(new Runnable() {
			public void run() {
				result[0] = JfwUtil.setWaitCursor(c, on, fullScreen);
			}
		});
		idle();
		return result[0];
	}
}
