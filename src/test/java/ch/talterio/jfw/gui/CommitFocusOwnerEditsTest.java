/*
 * Checks app.commitFocusOwnerEdits on a bound text field and a formatted date field. For
 * unparsable, valid, clean, invalid and verifier-refused edits, it checks the result, what lands
 * in the target, the field text and the dirty flag.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import ch.talterio.jfw.JfwApplication;

import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommitFocusOwnerEditsTest extends RobotFixture {
	static JfwApplication app;
	JfwTextField name = new JfwTextField(10);
	FormattedField date = new FormattedField();
	Target target = new Target();
	State state = new State();

	@BeforeClass
	public static void startApplication() throws Exception {
		app = new JfwApplication(new String[0], CommitFocusOwnerEditsTest.class, "t", null, null, null, null, true, true);
	}

	void showFields() throws Exception {
		date.setColumns(10);
		name.bind(target, "name");
		name.setFormatter(state);
		date.bindTo(target, "date");
		date.bindField(state);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(name);
		panel.add(date);
		show(panel);
	}

	/**
	 * Runs the commit on the event thread and hands its boolean back.
	 */
	boolean commit() throws Exception {
		final boolean[] result = new boolean[1];
		edt(new Runnable() { public void run() { result[0] = app.commitFocusOwnerEdits(); } });
		return result[0];
	}

	@Test
	public void dirtyFieldIsStoredAndUnparsableEditGoesBack() throws Exception {
		state.format = new SimpleDateFormat("dd.MM.yyyy");
		target.put("date", ((SimpleDateFormat) state.format).parse("01.02.2024"));
		showFields();
		date.loadValue();
		focusEnd(date);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("x");
		// Unparsable text: commit returns false, the field shows the old date again, the target
		// keeps it and the field is clean.
		assertFalse(commit());
		assertEquals("01.02.2024", date.getText());
		assertEquals("01.02.2024", target.get("date"));
		assertFalse(date.isDirty());

		key(KeyEvent.VK_CONTROL, KeyEvent.VK_A);
		type("03.04.2025");
		assertFalse(commit());
		// A parsable date is stored as text in the target, while the field's value is the parsed
		// Date.
		assertEquals("03.04.2025", target.get("date"));
		assertEquals(((SimpleDateFormat) state.format).parse("03.04.2025"), date.getValue());
		assertEquals(2, state.refreshed);

		// a clean field is not stored again
		target.put("date", "other");
		assertFalse(commit());
		assertEquals("other", target.get("date"));
	}

	@Test
	public void invalidFieldIsClearedAndStaysDirty() throws Exception {
		showFields();
		focusEnd(name);
		type("bad");
		state.invalid = true;
		// A state reporting invalid makes commit return true; the text still reaches the target,
		// but the field is cleared and stays dirty.
		assertTrue(commit());
		assertEquals("bad", target.get("name"));
		assertEquals("", name.getText());
		assertTrue(name.isDirty());
	}

	@Test
	public void refusingVerifierHoldsCommitBack() throws Exception {
		showFields();
		name.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				return false;
			}
		});
		focusEnd(name);
		type("a");
		// A verifier that refuses makes commit return true and stores nothing.
		assertTrue(commit());
		assertNull(target.get("name"));
		assertTrue(name.isDirty());
	}
}
