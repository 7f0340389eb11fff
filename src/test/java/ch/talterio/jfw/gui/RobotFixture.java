package ch.talterio.jfw.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import ch.talterio.jfw.binding.BindingTarget;
import ch.talterio.jfw.validation.FieldState;
import ch.talterio.jfw.validation.Validation;

/** A window, a robot and the stand-ins an application hands to the fields. */
public abstract class RobotFixture {
	protected Robot robot;
	protected JFrame frame;

	@Before
	public void setUpRobot() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(30);
	}

	@After
	public void disposeFrame() throws Exception {
		run(new Runnable() { public void run() { if (frame != null) frame.dispose(); } });
	}

	protected void show(final JComponent content) throws Exception {
		run(new Runnable() { public void run() {
			frame = new JFrame("test");
			frame.setContentPane(content);
			frame.pack();
			frame.setVisible(true);
			frame.toFront();
		} });
		idle();
	}

	protected void idle() throws Exception {
		robot.waitForIdle();
		robot.delay(200);
		run(new Runnable() { public void run() { } });
	}

	protected void click(Component c, int button, int count) throws Exception {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		for (int i = 0; i < count; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
		idle();
	}

	/** clicks into the field and puts the caret at its end */
	protected void focusEnd(Component c) throws Exception {
		click(c, InputEvent.BUTTON1_DOWN_MASK, 1);
		key(0, KeyEvent.VK_END);
	}

	/** types lower case letters, digits, points and blanks */
	protected void type(String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			key(0, c == '.' ? KeyEvent.VK_PERIOD : c == ' ' ? KeyEvent.VK_SPACE : Character.toUpperCase(c));
		}
	}

	protected void key(int modifier, int key) throws Exception {
		if (modifier != 0) robot.keyPress(modifier);
		robot.keyPress(key);
		robot.keyRelease(key);
		if (modifier != 0) robot.keyRelease(modifier);
		idle();
	}

	protected static void run(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static class Target extends HashMap implements BindingTarget {
		public Object getValue(String name) {
			return get(name);
		}
		public void setValue(String name, Object value) {
			put(name, value);
		}
	}

	static class State implements FieldState, Validation {
		boolean mandatory, invalid;
		int maxLength, refreshed;
		Object format;
		public void register(Component field, int behavior) {
		}
		public boolean isMandatory(String name) {
			return mandatory;
		}
		public int getMaxLength(String name) {
			return maxLength;
		}
		public Object getProperty(String name, String property) {
			return "format".equals(property) ? format : null;
		}
		public void refresh() {
			refreshed++;
		}
		public Validation getValidation() {
			return this;
		}
		public boolean isInvalid() {
			return invalid;
		}
	}
}
