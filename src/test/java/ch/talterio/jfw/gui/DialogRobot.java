package ch.talterio.jfw.gui;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Robot helpers for the dialog and panel tests. */
class DialogRobot extends Robot {
	DialogRobot() throws AWTException {
		setAutoDelay(30);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	void idle() {
		waitForIdle();
		delay(300);
		waitForIdle();
	}

	void click(Component c) {
		idle();
		Point p = c.getLocationOnScreen();
		mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		idle();
		mousePress(InputEvent.BUTTON1_DOWN_MASK);
		mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	void key(int code) {
		keyPress(code);
		keyRelease(code);
		idle();
	}

	void drag(Point from, Point to) {
		mouseMove(from.x, from.y + 8);
		mouseMove(from.x, from.y);
		idle();
		mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int s = 1; s <= 10; s++) {
			mouseMove(from.x + (to.x - from.x) * s / 10, from.y + (to.y - from.y) * s / 10);
		}
		idle();
		mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	/** Waits up to 5 s for a showing component of the type in any window. */
	Component await(Class type) {
		for (int n = 0; n < 50; n++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				Component found = find(windows[i], type, null);
				if (found != null) {
					delay(1000);
					idle();
					return found;
				}
			}
			delay(100);
		}
		throw new AssertionError("no " + type.getName());
	}

	/** The first showing component of the type (and accessible name) in c. */
	static Component find(Container c, Class type, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child) && child.isShowing()
					&& (text == null || text.equals(((JComponent) child).getAccessibleContext().getAccessibleName()))) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
