/*
 * Tests DateChooserPopup as the popup of an editable JfwComboBox, opened by clicking the combo's
 * arrow and inspected through its panel. The helpers walk nested BorderLayouts. The panel's NORTH
 * head holds a bar over a weekday row; the bar has back and forward controls at WEST and EAST and
 * month and year labels in its CENTER. The panel's CENTER holds 42 day cells, and its SOUTH holds
 * the control that picks today. The tests cover Monday-first weeks, a day press that writes the
 * editor while the release closes the popup, stepping across a year end, and picking month and
 * year from lists.
 */
package ch.talterio.jfw.laf;

import static org.junit.Assert.*;

import ch.talterio.jfw.gui.ItemList;
import ch.talterio.jfw.gui.JfwComboBox;
import ch.talterio.jfw.gui.RobotFixture;
import ch.talterio.jfw.laf.combo.DateChooserPopup;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateChooserPopupTest extends RobotFixture {
	private JfwComboBox combo;
	private DateChooserPopup popup;

	@Before
	public void setUp() throws Exception {
		edt(new Runnable() {
			public void run() {
				combo = new JfwComboBox();
				combo.setEditable(true);
				// the caller's part: a combo UI whose popup is the date chooser
				combo.setUI(new BasicComboBoxUI() {
					protected ComboPopup createPopup() {
						DateChooserPopupTest.this.popup = new DateChooserPopup((JfwComboBox) comboBox);
						return DateChooserPopupTest.this.popup;
					}
				});
				combo.setPreferredSize(new Dimension(150, 25));
			}
		});
		show(combo);
	}

	@After
	public void tearDown() throws Exception {
		// press leaves the mouse button down, so it is released after every test.
		release();
	}

	private void open(final Date date) throws Exception {
		edt(new Runnable() {
			public void run() {
				// The editor holds a Date, or null, before the arrow is clicked; the popup is
				// expected to open on that month.
				combo.getEditor().setItem(date);
			}
		});
		click(arrow(combo));
		assertTrue(popup.isVisible());
	}

	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month, day, 10, 0).getTime();
	}

	private static Container part(Container c, String where) {
		// The container must use a BorderLayout; this returns the component placed under the given
		// constraint.
		return (Container) ((BorderLayout) c.getLayout()).getLayoutComponent(where);
	}

	private Container head() {
		return part(popup.getPanel(), BorderLayout.NORTH);
	}

	private Container bar(String where) {
		return part(part(head(), BorderLayout.NORTH), where);
	}

	private JLabel header(int i) {
		return (JLabel) bar(BorderLayout.CENTER).getComponent(i);
	}

	private String shown() {
		return header(0).getText() + " " + header(1).getText();
	}

	private JLabel cell(int i) {
		return (JLabel) part(popup.getPanel(), BorderLayout.CENTER).getComponent(i);
	}

	private void assertCell(int i, String text, boolean enabled) {
		assertEquals(text + enabled, cell(i).getText() + cell(i).isEnabled());
	}

	@Test
	public void pressingADayWritesTheEditorAndTheReleaseCloses() throws Exception {
		open(date(2027, 0, 31));
		assertEquals("January 2027", shown());
		// Day 31 sits in cell 34, so cell = day + 3 and the first four cells belong to the
		// previous month. The selected day is opaque and painted in the menu selection colour.
		assertCell(34, "31", true);
		assertTrue(cell(34).isOpaque());
		assertEquals(UIManager.getColor("MenuItem.selectionBackground"), cell(34).getBackground());
		assertFalse(combo.isDirty());

		// Cell 18 is day 15 (18 - 3). The press already writes the editor and marks the combo
		// dirty, but the popup stays open until the release.
		press(cell(18));
		assertEquals(date(2027, 0, 15), combo.getEditor().getItem());
		assertTrue(combo.isDirty());
		assertTrue(popup.isVisible());
		release();
		assertFalse(popup.isVisible());
	}

	@Test
	public void anEmptyEditorShowsTodayAndTodayPicksIt() throws Exception {
		open(null);
		Calendar now = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("MMMMM yyyy").format(now.getTime()), shown());
		int bordered = 0;
		// 42 cells are six weeks of seven days. Only the enabled cell showing today's day number
		// has a LineBorder. Cells of other months showing the same number are excluded, and with
		// no date selected no cell is opaque.
		for (int i = 0; i < 42; i++) {
			boolean today = cell(i).isEnabled() && cell(i).getText().equals("" + now.get(Calendar.DAY_OF_MONTH));
			assertEquals(today, cell(i).getBorder() instanceof LineBorder);
			assertFalse(cell(i).isOpaque());
			bordered += today ? 1 : 0;
		}
		assertEquals(1, bordered);

		// The first component of the panel's SOUTH part sets the editor to today, marks the combo
		// dirty and closes the popup.
		click(part(popup.getPanel(), BorderLayout.SOUTH).getComponent(0));
		Calendar picked = Calendar.getInstance();
		picked.setTime((Date) combo.getEditor().getItem());
		assertEquals(now.get(Calendar.YEAR), picked.get(Calendar.YEAR));
		assertEquals(now.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
		assertTrue(combo.isDirty());
		assertFalse(popup.isVisible());
	}

	@Test
	public void weeksStartOnMonday() throws Exception {
		String[] names = new DateFormatSymbols(combo.getLocale()).getShortWeekdays();
		open(date(2027, 1, 10)); // 1 February 2027 is a Monday
		Container days = part(head(), BorderLayout.SOUTH);
		// The weekday headers are the first letters of the locale's short weekday names, Monday in
		// column 0 and Sunday in column 6.
		assertEquals(names[Calendar.MONDAY].substring(0, 1), ((JLabel) days.getComponent(0)).getText());
		assertEquals(names[Calendar.SUNDAY].substring(0, 1), ((JLabel) days.getComponent(6)).getText());
		// A month that starts on Monday begins in cell 0, so day 28 is cell 27 and cell 28 is a
		// disabled day of the next month.
		assertCell(0, "1", true);
		assertCell(27, "28", true);
		assertCell(28, "1", false);

		// Clicking the arrow of an open popup closes it, so open can click it again.
		click(arrow(combo)); // closes
		open(date(2027, 7, 10)); // 1 August 2027 is a Sunday
		// A month that starts on Sunday shows six disabled days of the previous month in cells 0
		// to 5, and day 1 falls in cell 6.
		assertCell(0, "26", false);
		assertCell(5, "31", false);
		assertCell(6, "1", true);
	}

	@Test
	public void monthsChangeAcrossTheYearEnd() throws Exception {
		open(date(2027, 0, 31));
		// WEST steps one month back and EAST one month forward, with the year changing at the year
		// end.
		click(bar(BorderLayout.WEST));
		assertEquals("December 2026", shown());
		click(bar(BorderLayout.EAST));
		assertEquals("January 2027", shown());
	}

	@Test
	public void theLabelsPickMonthAndYear() throws Exception {
		open(date(2027, 0, 31));
		// Pressing the month label opens an ItemList; moving onto index 1 and releasing there
		// picks the second month.
		press(header(0));
		JList months = (JList) find(null, ItemList.class, null);
		Rectangle r = months.getCellBounds(1, 1);
		move(months, r.x + r.width / 2, r.y + r.height / 2);
		release();
		assertEquals("February 2027", shown());

		press(header(1));
		JList years = (JList) find(null, ItemList.class, null);
		// Starting at the first visible index, it takes the first fully visible index other than
		// 2027. The test treats a list index as the year it shows, as the expected label text
		// makes clear.
		int year = years.getFirstVisibleIndex();
		while (year == 2027 || !years.getVisibleRect().contains(years.getCellBounds(year, year)))
			year++;
		r = years.getCellBounds(year, year);
		move(years, r.x + r.width / 2, r.y + r.height / 2);
		release();
		assertEquals("February " + year, shown());
	}
}
