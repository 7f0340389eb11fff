package ch.talterio.jfw.laf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class Gui {
	static Robot robot;

	static void edt(Runnable r) throws Exception {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
		idle();
	}

	static void idle() throws Exception {
		if (robot == null) {
			robot = new Robot();
			robot.setAutoDelay(30);
		}
		robot.waitForIdle();
		Thread.sleep(100);
		robot.waitForIdle();
	}

	static JFrame show(final Component c, final int x) throws Exception {
		final JFrame[] f = new JFrame[1];
		edt(new Runnable() {
			public void run() {
				f[0] = new JFrame("test");
				f[0].getContentPane().setLayout(new java.awt.FlowLayout());
				f[0].getContentPane().add(c);
				f[0].setBounds(x, 100, 300, 200);
				f[0].setVisible(true);
			}
		});
		return f[0];
	}

	static void move(Component c, int x, int y) throws Exception {
		idle();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		idle();
	}

	static void press(Component c) throws Exception {
		move(c, c.getWidth() / 2, c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	static void release() throws Exception {
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	static void click(Component c) throws Exception {
		press(c);
		release();
	}

	static JButton arrow(JComboBox combo) {
		return (JButton) find(combo, JButton.class);
	}

	// the first showing component of that type in c, or in any window when c is null
	static Component find(Component c, Class type) {
		if (c == null) {
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++) {
				Component found = find(w[i], type);
				if (found != null)
					return found;
			}
			return null;
		}
		if (type.isInstance(c) && c.isShowing())
			return c;
		if (c instanceof Container) {
			Component[] cs = ((Container) c).getComponents();
			for (int i = 0; i < cs.length; i++) {
				Component found = find(cs[i], type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
