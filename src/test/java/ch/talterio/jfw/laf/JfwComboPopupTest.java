/*
 * Opens a real combo box with a robot and checks where its JfwComboPopup appears, how wide it gets
 * and which rows it shows. showCombo builds the combo on the event thread, installs a
 * BasicComboBoxUI whose createPopup keeps the JfwComboPopup it creates in the popup field, and
 * then clicks the arrow. Clicking the arrow again closes the popup, so each test closes it before
 * changing a setting and opening it again.
 */
package ch.talterio.jfw.laf;

import static org.junit.Assert.*;

import ch.talterio.jfw.gui.RobotFixture;
import ch.talterio.jfw.gui.WidthLimitedComboBox;
import ch.talterio.jfw.laf.combo.JfwComboPopup;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.Test;

public class JfwComboPopupTest extends RobotFixture {
	private static final String LONG = "a rather long item that is wider than the combo";
	private JComboBox combo;
	private JfwComboPopup popup;
	/**
	 * Read by the WidthLimitedComboBox override whenever the popup asks for it; the second test
	 * sets it to -1 between two openings to lift the limit.
	 */
	private int maxWidth = 120;

	private void showCombo(final JComboBox box) throws Exception {
		edt(new Runnable() {
			public void run() {
				combo = box;
				for (int i = 0; i < 20; i++)
					combo.addItem(i == 7 ? LONG : "item " + i);
				combo.setMaximumRowCount(5);
				combo.setSelectedIndex(12);
				combo.setPreferredSize(new Dimension(80, 25));
				// the caller's part: a combo UI whose popup is ours
				combo.setUI(new BasicComboBoxUI() {
					protected ComboPopup createPopup() {
						JfwComboPopupTest.this.popup = new JfwComboPopup(comboBox);
						return JfwComboPopupTest.this.popup;
					}
				});
			}
		});
		show(combo);
		click(arrow(combo));
		assertTrue(popup.isShowing());
	}

	private int width(Object value) {
		// Preferred width of the combo's own renderer for a value, drawn for the popup list with
		// index -1; the popup must be at least this wide.
		return combo.getRenderer().getListCellRendererComponent(popup.getList(), value, -1, false, false).getPreferredSize().width;
	}

	@Test
	public void opensUnderTheComboWideAndHighEnough() throws Exception {
		showCombo(new JComboBox());
		Point at = combo.getLocationOnScreen();
		at.y += combo.getHeight();
		assertEquals(at, popup.getLocationOnScreen());
		JList list = popup.getList();
		assertTrue(popup.getWidth() >= width(LONG));
		assertEquals(12, list.getSelectedIndex());
		assertTrue(list.getFirstVisibleIndex() <= 12 && 12 <= list.getLastVisibleIndex());
		// Visible height over row height gives the number of shown rows, which must match the
		// maximum row count of 5.
		assertEquals(5, list.getVisibleRect().height / list.getCellBounds(0, 0).height);

		// a wider prototype value widens the popup
		click(arrow(combo));
		assertFalse(popup.isShowing());
		edt(new Runnable() {
			public void run() {
				combo.setPrototypeDisplayValue(LONG + LONG);
			}
		});
		click(arrow(combo));
		assertTrue(popup.getWidth() >= width(LONG + LONG));
	}

	@Test
	public void aWidthLimitedComboCapsTheWidth() throws Exception {
		WidthLimitedComboBox box = new WidthLimitedComboBox() {
			public int getMaxWidth() {
				return maxWidth;
			}
		};
		showCombo(box);
		// The width inside the insets is exactly the 120 limit, although the long item needs more,
		// as the next line shows.
		assertEquals(120, popup.getWidth() - popup.getInsets().left - popup.getInsets().right);
		assertTrue(width(LONG) > 120);

		// without a limit it opens 200 pixels wide
		click(arrow(combo));
		assertFalse(popup.isShowing());
		maxWidth = -1;
		click(arrow(combo));
		assertEquals(200, popup.getWidth());
	}
}
