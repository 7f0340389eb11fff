/*
 * Base class of the window tests. One shared Robot drives the real mouse and keyboard, and edt
 * runs code on the event thread and waits for it. Every input helper ends with idle, so the next
 * assertion sees the events already handled. show places content in a fresh frame, which
 * disposeFrame removes after each test. find and await search the showing components of all
 * windows, which reaches dialogs and popups the test did not build itself.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.binding.BindingTarget;
import ch.talterio.jfw.validation.FieldState;
import ch.talterio.jfw.validation.Validation;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;

/** The robot and event-thread work of the window tests, and the stand-ins an application hands to the fields. */
public abstract class RobotFixture {
	/**
	 * Shared by all tests and created once in the static initializer below. The auto delay adds 30
	 * ms after every robot event.
	 */
	protected static Robot robot;
	protected JFrame frame;

	static {
		try {
			robot = new Robot();
			robot.setAutoDelay(30);
		} catch (AWTException e) {
			// If no Robot can be made, the class fails to load and every test that extends it
			// fails.
			throw new ExceptionInInitializerError(e);
		}
	}

	@After
	public void disposeFrame() throws Exception {
		// Runs after every test; frame stays null when a test never showed one.
		edt(new Runnable() { public void run() { if (frame != null) frame.dispose(); } });
	}

	/**
	 * invokeAndWait wraps anything thrown by r in an InvocationTargetException. Unwrapping it lets
	 * an AssertionError raised on the event thread fail the test as itself.
	 */
	protected static void edt(Runnable r) throws Exception {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Waits for the event queue to drain, then pauses 300 ms for work that timers or focus changes
	 * post, then drains again. Robot.waitForIdle must not be called on the event thread.
	 */
	protected void idle() {
		robot.waitForIdle();
		robot.delay(300);
		robot.waitForIdle();
	}

	/** Shows the component at its preferred size in a frame big enough for small popups. */
	protected void show(final Component content) throws Exception {
		// Disposes the previous frame first, so the field refers to the only test frame.
		disposeFrame();
		edt(new Runnable() { public void run() {
			frame = new JFrame("test");
			frame.getContentPane().setLayout(new FlowLayout());
			frame.getContentPane().add(content);
			// A fixed 300 by 200 window; with FlowLayout the content keeps its preferred size
			// instead of being stretched.
			frame.setBounds(100, 100, 300, 200);
			frame.setVisible(true);
			frame.toFront();
		} });
		idle();
	}

	/**
	 * x and y are relative to the component's top-left corner. idle runs before the screen
	 * location is read, so pending layout is already done.
	 */
	protected void move(Component c, int x, int y) {
		idle();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		idle();
	}

	protected void click(Component c) {
		click(c, InputEvent.BUTTON1_DOWN_MASK, 1);
	}

	/**
	 * count press-release pairs at one spot form a multi-click; button is a mask such as
	 * BUTTON1_DOWN_MASK.
	 */
	protected void click(Component c, int button, int count) {
		move(c, c.getWidth() / 2, c.getHeight() / 2);
		for (int i = 0; i < count; i++) {
			robot.mousePress(button);
			robot.mouseRelease(button);
		}
		idle();
	}

	/**
	 * Leaves the button held down; release must follow, or later mouse input would run with the
	 * button still down.
	 */
	protected void press(Component c) {
		move(c, c.getWidth() / 2, c.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	protected void release() {
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	protected void drag(Point from, Point to) {
		// Moving 8 pixels below and back makes sure a motion event arrives at the start point
		// before the press.
		robot.mouseMove(from.x, from.y + 8);
		robot.mouseMove(from.x, from.y);
		idle();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int s = 1; s <= 10; s++) {
			// Ten linear steps using integer division; from (0,0) to (100,50), step 3 is at
			// (30,15) and step 10 is exactly at the target.
			robot.mouseMove(from.x + (to.x - from.x) * s / 10, from.y + (to.y - from.y) * s / 10);
		}
		release();
	}

	/** clicks into the field and puts the caret at its end */
	protected void focusEnd(Component c) {
		click(c);
		key(KeyEvent.VK_END);
	}

	/** types lower case letters, digits, points and blanks */
	protected void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// The VK codes of A to Z and 0 to 9 equal their upper-case characters, so 'b' becomes
			// VK_B and digits stay as they are. '.' and ' ' are mapped explicitly.
			key(c == '.' ? KeyEvent.VK_PERIOD : c == ' ' ? KeyEvent.VK_SPACE : Character.toUpperCase(c));
		}
	}

	protected void key(int code) {
		key(0, code);
	}

	/**
	 * The modifier goes down before the key and comes up after it, as in key(VK_CONTROL, VK_A).
	 */
	protected void key(int modifier, int code) {
		if (modifier != 0) robot.keyPress(modifier);
		robot.keyPress(code);
		robot.keyRelease(code);
		if (modifier != 0) robot.keyRelease(modifier);
		idle();
	}

	/** Waits up to 5 s for a showing component of the type in any window. */
	protected Component await(Class type) {
		// Polls 50 times every 100 ms. Once the component is found, it waits another second plus
		// idle, so the dialog is ready for keys.
		for (int n = 0; n < 50; n++) {
			Component found = find(null, type, null);
			if (found != null) {
				robot.delay(1000);
				idle();
				return found;
			}
			robot.delay(100);
		}
		throw new AssertionError("no " + type.getName());
	}

	protected static JButton arrow(JComboBox combo) {
		// Returns the first showing JButton found depth-first inside the combo, which relies on
		// the arrow being the combo's only or first button.
		return (JButton) find(combo, JButton.class, null);
	}

	/** The first showing component of the type (and accessible name) in c, or in any window when c is null. */
	protected static Component find(Component c, Class type, String name) {
		// With c null the search starts from every window; a component that is not a Container has
		// no children.
		Component[] children = c == null ? Window.getWindows() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		// c is tested before its children, so the match nearest the root, in pre-order, wins. A
		// name can only be matched on a JComponent, because of the cast.
		if (c != null && type.isInstance(c) && c.isShowing()
				&& (name == null || name.equals(((JComponent) c).getAccessibleContext().getAccessibleName()))) {
			return c;
		}
		for (int i = 0; i < children.length; i++) {
			Component found = find(children[i], type, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The fields read and write through getValue and setValue by name, while tests use the HashMap
	 * methods put and get directly.
	 */
	static class Target extends HashMap implements BindingTarget {
		public Object getValue(String name) {
			return get(name);
		}
		public void setValue(String name, Object value) {
			put(name, value);
		}
	}

	/**
	 * Gives the same answer for every field name. getProperty returns format only for "format",
	 * register does nothing, and refreshed counts calls to refresh.
	 */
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
