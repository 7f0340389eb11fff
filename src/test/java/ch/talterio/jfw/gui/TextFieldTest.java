/*
 * Tests JfwTextField and FormattedField in a shown panel. Covered are loading from and storing to
 * a Target by property name, a converter between stored and shown values, length limits and
 * formats taken from a State, the mandatory marker, attached buttons that follow the field's
 * behaviour, Enter with a default button, and destruct ending binding and dirty tracking. Text is
 * typed and pasted through the robot, so each check sees what real key input produces.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class TextFieldTest extends RobotFixture {
	/**
	 * JUnit makes a new instance for each test method, so these fields, the panel and the target
	 * start fresh every time.
	 */
	JfwTextField name = new JfwTextField(10);
	FormattedField city = new FormattedField();
	JPanel panel = new JPanel(new GridLayout(0, 1));
	Target target = new Target();
	int clicks;

	{
		// Gives city the same 10-column width as name.
		city.setColumns(10);
	}

	@Test
	public void twoFieldsBoundToOneTargetAreLoadedEditedAndStored() throws Exception {
		target.put("name", "anna");
		target.put("city", "bern");
		name.bind(target, "name");
		city.bindTo(target, "city");
		// city sits in a nested panel, so TextBehavior.isDirty(panel) must find the dirty field
		// below the top level.
		JPanel inner = new JPanel();
		inner.add(city);
		panel.add(name);
		panel.add(inner);
		show(panel);
		name.loadValue();
		city.loadValue();
		assertEquals("anna", name.getText());
		assertEquals("bern", city.getText());
		assertFalse(name.isDirty() || city.isDirty() || TextBehavior.isDirty(panel));

		// The caret goes to the end, so " b" turns "anna" into "anna b", which storeValue writes
		// back.
		focusEnd(name);
		type(" b");
		assertTrue(name.isDirty());
		assertFalse(city.isDirty());
		focusEnd(city);
		type("x");
		assertTrue(TextBehavior.isDirty(panel));
		name.storeValue();
		city.storeValue();
		assertEquals("anna b", target.get("name"));
		assertEquals("bernx", target.get("city"));

		// loading again makes the fields clean
		name.setTextSilently("eva");
		// Replacing the text in these ways leaves both fields clean.
		city.setCleanValue("thun");
		assertFalse(name.isDirty() || city.isDirty());
	}

	@Test
	public void numberThroughConverterBothWays() throws Exception {
		FormattedField amount = new FormattedField(new DecimalFormat("0.00"));
		amount.setColumns(10);
		amount.bindTo(target, "amount");
		// the target holds cents
		amount.setValueConverter(new ValueConverter() {
			public Object toText(Object value) {
				// 12345 cents becomes 123.45, which the "0.00" format shows as "123.45". Typed
				// "7.5" becomes Math.round(750.0), which is Long 750.
				return new Double(((Long) value).longValue() / 100.0);
			}
			public Object toTarget(Object text) {
				return new Long(Math.round(Double.parseDouble((String) text) * 100));
			}
		});
		target.put("amount", new Long(12345));
		panel.add(amount);
		show(panel);
		// Enabled after show; the tooltip is expected to hold the shown text in an HTML table
		// cell.
		amount.setTooltipEnabled(true);
		amount.loadValue();
		assertEquals("123.45", amount.getText());
		assertTrue(amount.getToolTipText().contains("<td>123.45</td>"));
		focusEnd(amount);
		// Ctrl+A selects all, so the typed text replaces "123.45".
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("7.5");
		amount.storeValue();
		assertEquals(new Long(750), target.get("amount"));

		// null is passed on without the converter
		target.put("amount", null);
		amount.loadValue();
		assertEquals("", amount.getText());
	}

	@Test
	public void lengthLimitKeepsTextAndRefusesMore() throws Exception {
		State state = new State();
		state.maxLength = 5;
		// Text set before the limit stays, and setFormatter does not make the field dirty.
		name.setText("abc");
		name.setDirty(false);
		name.setFormatter(state, "name");
		assertEquals("abc", name.getText());
		assertFalse(name.isDirty());
		state.format = new DecimalFormat("0");
		city.bindFieldAs(state, "city");
		panel.add(name);
		panel.add(city);
		show(panel);
		focusEnd(name);
		// "abc" plus five pasted characters would be 8 characters, over the limit of 5, so the
		// whole paste is refused. Typing "def" then adds d and e and refuses f.
		paste("defgh");
		assertEquals("abc", name.getText());
		type("def");
		assertEquals("abcde", name.getText());
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		// With everything selected, the paste replaces the 3 characters and 5 characters fit.
		paste("uvwxy");
		assertEquals("uvwxy", name.getText());

		// a formatted field's text goes through its document filter, not insertString
		focusEnd(city);
		// city takes both the limit of 5 and the "0" format from the same State.
		type("123456");
		assertEquals("12345", city.getText());
	}

	@Test
	public void mandatoryMarkerButtonAndBehaviour() throws Exception {
		State state = new State();
		state.mandatory = true;
		name.setFormatter(state, "name");
		city.bindFieldAs(state, "city");
		assertTrue(name.isValidating() && city.isMandatory());
		// The border itself is the edit support object, and for the FormattedField it is the
		// decorator.
		assertSame(name.getEditSupport(), name.getBorder());
		assertSame(city.getDecorator(), city.getBorder());
		// the edit support made while the super constructor sets the border is the one kept
		new JfwTextField() {
			protected void init() {
				assertSame(getEditSupport(), getBorder());
				super.init();
			}
		};
		new FormattedField() {
			protected void initComponent() {
				assertSame(getDecorator(), getBorder());
				super.initComponent();
			}
		};
		JButton button = new JButton("...");
		city.attachButton(button);
		panel.add(name);
		panel.add(city);
		panel.add(button);
		show(panel);
		Color marker = new Color(230, 150, 0);
		// pixel samples just inside the left edge, halfway down, where the marker colour is
		// expected; after setMandatory(false) it must differ.
		assertEquals(marker, pixel(name));
		assertEquals(marker, pixel(city));
		city.setMandatory(false);
		idle();
		assertFalse(marker.equals(pixel(city)));

		assertTrue(button.isEnabled());
		// The attached button follows the field: it is disabled together with editing here,
		// restored by resetBehavior, and disabled again when the field is disabled.
		city.setBehavior(1);
		assertFalse(button.isEnabled() || city.isEditable());
		city.resetBehavior();
		assertTrue(button.isEnabled() && city.isEditable());
		city.setEnabled(false);
		assertFalse(button.isEnabled());

		// every button attached to a JfwTextField follows it
		JButton first = new JButton("-");
		JButton second = new JButton("+");
		name.attachButton(first);
		name.attachButton(second);
		// Both buttons attached to name are disabled by READ_ONLY.
		name.setBehavior(TextBehavior.READ_ONLY);
		assertFalse(first.isEnabled() || second.isEnabled());
	}

	@Test
	public void enterClicksEnabledDefaultButton() throws Exception {
		JButton ok = new JButton("ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clicks++;
			}
		});
		panel.add(city);
		panel.add(ok);
		show(panel);
		// Enter in city clicks the enabled default button once; after ok is disabled, Enter leaves
		// the count at 1.
		frame.getRootPane().setDefaultButton(ok);
		focusEnd(city);
		type("a");
		key(0, KeyEvent.VK_ENTER);
		assertEquals(1, clicks);
		ok.setEnabled(false);
		type("b");
		key(0, KeyEvent.VK_ENTER);
		assertEquals(1, clicks);
	}

	@Test
	public void destructUnbindsAndStopsDirty() throws Exception {
		name.bind(target, "name");
		city.bindTo(target, "city");
		panel.add(name);
		panel.add(city);
		show(panel);
		name.destruct();
		city.destruct();
		// destruct clears the binding target, and typing afterwards no longer marks either field
		// dirty.
		assertNull(name.getBindingTarget());
		assertNull(city.getBindingTarget());
		focusEnd(name);
		type("a");
		focusEnd(city);
		type("a");
		assertFalse(name.isDirty());
		assertFalse(city.isDirty());
	}

	void paste(String text) throws Exception {
		// Puts the text on the system clipboard, with no owner, and pastes it with Ctrl+V into the
		// focused field.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
	}

	Color pixel(JComponent c) {
		Point p = c.getLocationOnScreen();
		// One pixel in from the left edge, at half the component's height.
		return robot.getPixelColor(p.x + 1, p.y + c.getHeight() / 2);
	}
}
