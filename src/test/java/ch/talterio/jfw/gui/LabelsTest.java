/*
 * Tests three label widgets. FormLabel adds or omits a trailing colon, TitleArea shows a wrapped
 * title that cannot be edited, focused or dirtied, and separate ActionButton instances share one
 * Action and leave focus where it was. The window tests put the widgets under focusHolder, which
 * takes focus first. A click that wrongly took focus would therefore show up as focusHolder no
 * longer owning it.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.Test;

public class LabelsTest extends RobotFixture {
	/**
	 * A resource key that the assertions expect to resolve to "Today", while plain text such as
	 * "Name" passes through unchanged.
	 */
	private static final String KEY = "_jfwDateChooser.todayButton";
	/**
	 * Receives focus in show(Component[]); later assertions check it still owns focus after a
	 * click on a non-focusable widget.
	 */
	private JTextField focusHolder = new JTextField("focus");

	/** Shows the components, one per row under a text field that holds the focus. */
	private void show(Component[] comps) throws Exception {
		// One grid row for each component plus one for focusHolder, with 4-pixel gaps between
		// rows.
		JPanel p = new JPanel(new GridLayout(comps.length + 1, 1, 4, 4));
		p.add(focusHolder);
		for (int i = 0; i < comps.length; i++)
			p.add(comps[i]);
		// Each row asks for 36 pixels of height, so two components give 260 by 108;
		// RobotFixture.show keeps this preferred size because it uses a FlowLayout.
		p.setPreferredSize(new Dimension(260, 36 * (comps.length + 1)));
		show(p);
		// The focus request runs on the event thread, and idle waits until focus has moved before
		// any test clicks.
		edt(new Runnable() {
			public void run() {
				focusHolder.requestFocusInWindow();
			}
		});
		idle();
	}

	@Test
	public void colonRules() {
		// As asserted: false drops the colon, the alignment constructors add it, and text that
		// already contains a colon (as in "a:b" or "Ends:") is left alone. Empty text never gets a
		// colon.
		assertEquals("Name", new FormLabel("Name", false).getText());
		assertEquals("Today:", new FormLabel(KEY, true).getText());
		assertEquals("Name:", new FormLabel("Name", SwingConstants.RIGHT).getText());
		assertEquals("Name:", new FormLabel("Name", null, SwingConstants.LEFT).getText());
		assertEquals("a:b", new FormLabel("a:b").getText());
		assertEquals("Ends:", new FormLabel("Ends:").getText());
		assertEquals("", new FormLabel("").getText());
		// A no-argument label starts empty and adds the colon by default. setColonSuffix applies
		// to the next setText, and null text reads back as "" even with the suffix on.
		FormLabel l = new FormLabel();
		assertEquals("", l.getText());
		l.setText("Name");
		assertEquals("Name:", l.getText());
		l.setColonSuffix(false);
		l.setText(KEY);
		assertEquals("Today", l.getText());
		l.setColonSuffix(true);
		l.setText(null);
		assertEquals("", l.getText());
		// A label built from an icon alone has empty text and no colon.
		assertEquals("", new FormLabel(new ImageIcon(new BufferedImage(8, 8, 2))).getText());
	}

	@Test
	public void titleAreaShowsWrappedReadOnlyTitle() throws Exception {
		final TitleArea key = new TitleArea();
		key.setText(KEY);
		TitleArea longTitle = new TitleArea();
		longTitle.setText("A long plain title that has to wrap onto a second line");
		TitleArea empty = new TitleArea();
		empty.setText(null);
		show(new Component[] { key, longTitle, empty });
		assertEquals("Today", key.getText());
		assertEquals("", empty.getText());
		// Positions of the first and the last offset; the last lying lower proves the text
		// wrapped. This needs the layout that show has already done.
		Rectangle first = longTitle.modelToView(0);
		Rectangle last = longTitle.modelToView(longTitle.getDocument().getLength());
		assertTrue("wrapped", last.y > first.y);
		assertFalse("read-only through TextBehavior.apply", key.isEditable());
		assertFalse(key.isFocusable());
		// The title is not focusable, so clicking it must leave focus with focusHolder.
		click(key);
		assertTrue("focus stays", focusHolder.isFocusOwner());
		// setDirty(true) is expected to be ignored, so a title never reports itself dirty.
		key.setDirty(true);
		assertFalse(key.isDirty());
	}

	@Test
	public void actionButtonsShareOneActionAndTakeNoFocus() throws Exception {
		final ActionButton a = new ActionButton();
		final ActionButton b = new ActionButton();
		a.setText("A");
		b.setText("B");
		show(new Component[] { a, b });
		// Two separately built buttons return the very same Action object.
		assertSame(a.getAction(), b.getAction());
		click(a);
		assertTrue("focus stays", focusHolder.isFocusOwner());
		edt(new Runnable() {
			public void run() {
				// Disabling the shared Action disables both buttons, because a JButton follows the
				// enabled state of its Action. edt waits for this change before the asserts run.
				a.getAction().setEnabled(false);
			}
		});
		assertFalse(a.isEnabled());
		assertFalse(b.isEnabled());
	}
}
