package ch.talterio.jfw.tools;

import static org.junit.Assert.*;

import ch.talterio.jfw.gui.WaitGlassPane;

import java.awt.*;
import java.awt.event.*;

import javax.swing.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WaitCursorTest {

	private JFrame frame;
	private JButton button;
	private JTextField field;
	private JMenu menu;
	private int clicks;
	private Robot robot;

	@Before
	public void setUp() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(40);
		SwingUtilities.invokeAndWait(new Runnable() {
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
		robot.waitForIdle();
		robot.delay(300);
		click(field);
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				frame.dispose();
			}
		});
	}

	@Test
	public void nestedWaitBlocksInputUntilLastRelease() throws Exception {
		assertEquals(1, waitCursor(button, true, false));
		assertEquals(2, waitCursor(field, true, false));
		WaitGlassPane pane = (WaitGlassPane) frame.getGlassPane();
		assertTrue(pane.isShowing());
		assertEquals(Cursor.WAIT_CURSOR, pane.getCursor().getType());
		type(KeyEvent.VK_X);
		click(button);
		assertEquals("", field.getText());
		assertEquals(0, clicks);
		// outside full screen the menu bar stays usable
		click(menu);
		assertTrue(menu.isPopupMenuVisible());
		onEdt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});

		assertEquals(1, waitCursor(button, false, false));
		assertTrue(pane.isShowing());
		assertEquals(0, waitCursor(button, false, false));
		assertFalse(pane.isShowing());
		// a release without a start changes nothing
		assertEquals(-1, waitCursor(button, false, false));
		assertFalse(pane.isShowing());
		click(button);
		assertEquals(1, clicks);
		click(field);
		type(KeyEvent.VK_X);
		assertEquals("x", field.getText());
	}

	@Test
	public void fullScreenCoversMenuBar() throws Exception {
		assertEquals(1, waitCursor(frame, true, true));
		click(menu);
		assertFalse(menu.isPopupMenuVisible());
		click(button);
		assertEquals(0, clicks);
		assertEquals(0, waitCursor(frame, false, true));
	}

	@Test
	public void rootWithoutRootPaneGetsWaitCursor() throws Exception {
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
		final int[] result = new int[1];
		onEdt(new Runnable() {
			public void run() {
				result[0] = JfwUtil.setWaitCursor(c, on, fullScreen);
			}
		});
		return result[0];
	}

	private void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		robot.waitForIdle();
		robot.delay(100);
	}

	private void click(Component c) throws Exception {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		robot.delay(200);
	}

	private void type(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
		robot.waitForIdle();
		robot.delay(200);
	}
}
