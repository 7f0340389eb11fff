/*
 * Tests SortableTable over a DefaultTableModel, both by clicking real header cells and by calling
 * its methods. After each step checkView confirms that the view-to-model row mapping is a
 * permutation agreeing in both directions, that cells match the model, that rows follow the sort
 * order and that only the sort column shows a header icon. Further tests check that the selection
 * stays on its model row through re-sorting and model edits, that bad arguments are refused, and
 * that rows added or removed through the table reach the model.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

public class SortableTableTest extends RobotFixture {
	/**
	 * Also the model index of the row appended later in testSortByHeaderClick.
	 */
	private static final int ROWS = 60;
	private SortableTable table;
	private DefaultTableModel model;
	/**
	 * Counts header clicks so that consecutive clicks alternate between two spots 10 pixels apart.
	 */
	private int clicks;

	@Before
	public void setUp() throws Exception {
		// column 0 mixes strings, numbers, nulls and equal values; column 1 is the model row
		model = new DefaultTableModel(new Object[] { "Value", "Id" }, 0);
		for (int i = 0; i < ROWS; i++) {
			Object v;
			// Nulls are tested first: i=14 gives null, i=3 gives Integer 9 (39 % 10), i=1 gives
			// "s6" (17 % 11). Equal values repeat across rows.
			if (i % 7 == 0)
				v = null;
			else if (i % 3 == 0)
				v = new Integer((i * 13) % 10);
			else
				v = "s" + ((i * 17) % 11);
			model.addRow(new Object[] { v, new Integer(i) });
		}
		edt(new Runnable() {
			public void run() {
				table = new SortableTable(model);
				frame = new JFrame("SortableTableTest");
				frame.getContentPane().add(new JScrollPane(table));
				frame.setBounds(50, 50, 400, 500);
				frame.setVisible(true);
				frame.toFront();
			}
		});
		idle();
	}

	private void clickHeader(final int viewColumn) throws Exception {
		final Point p = new Point();
		edt(new Runnable() {
			public void run() {
				// The header rectangle is in header coordinates, so it is converted to screen
				// coordinates on the event thread before the robot moves there.
				Rectangle r = table.getTableHeader().getHeaderRect(viewColumn);
				// alternate the spot, so quick clicks never count as a double click
				p.setLocation(r.x + r.width / 2 + (clicks++ % 2) * 10, r.y + r.height / 2);
				SwingUtilities.convertPointToScreen(p, table.getTableHeader());
			}
		});
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		idle();
	}

	// rank of a value in ascending order: nulls, then numbers, then strings
	private static int rank(Object o) {
		return o == null ? 0 : o instanceof Number ? 1 : 2;
	}

	private static int expectedCompare(Object a, Object b) {
		// Values of different kinds compare by rank, and two nulls give 0. Values of the same kind
		// use natural order, so Integer 2 comes before 10 while "s10" comes before "s2".
		if (rank(a) != rank(b) || a == null)
			return rank(a) - rank(b);
		return ((Comparable) a).compareTo(b);
	}

	/** The view agrees with the model in every direction, and is ordered as the table says. */
	private void checkView(final int sortColumn, final int order) throws Exception {
		edt(new Runnable() {
			public void run() {
				assertEquals(sortColumn, table.getSortColumn());
				assertEquals(model.getRowCount(), table.getRowCount());
				// Marks each model row once; a model row reached twice fails assertFalse, and with
				// equal row counts this proves the mapping is a permutation.
				boolean[] seen = new boolean[model.getRowCount()];
				for (int v = 0; v < table.getRowCount(); v++) {
					int m = table.convertViewRowToModel(v);
					assertFalse(seen[m]);
					seen[m] = true;
					assertEquals(v, table.convertModelRowToView(m));
					assertEquals(model.getValueAt(m, 0), table.getValueAt(v, 0));
					assertEquals(model.getValueAt(m, 1), table.getValueAt(v, 1));
					// Unsorted, the view must be the identity. Sorted, expectedCompare times order
					// must not be positive for neighbours, so ties pass and only an inverted pair
					// fails.
					if (sortColumn < 0)
						assertEquals(v, m);
					else if (v > 0)
						assertTrue("row " + v, expectedCompare(table.getValueAt(v - 1, sortColumn), table.getValueAt(v, sortColumn)) * order <= 0);
				}
				for (int c = 0; c < 2; c++) {
					// Header renderer component for header row -1. The column that is not sorted
					// has no icon, and the sorted one has an icon whose description ends with the
					// file name for the direction.
					JLabel l = (JLabel) table.getColumnModel().getColumn(c).getHeaderRenderer().getTableCellRendererComponent(table, "x", false, false, -1, c);
					String icon = l.getIcon() == null ? null : ((ImageIcon) l.getIcon()).getDescription();
					if (c != sortColumn)
						assertNull(icon);
					else
						assertTrue(icon, icon.endsWith(order == SortableTable.ASCENDING ? "/ascendSort.gif" : "/descendSort.gif"));
				}
			}
		});
	}

	private int selectedModelRow() throws Exception {
		final int[] row = new int[1];
		edt(new Runnable() {
			public void run() {
				row[0] = table.getSelectedModelRow();
				// The model row reported by the table must equal its converted view selection.
				assertEquals(row[0], table.convertViewRowToModel(table.getSelectedRow()));
			}
		});
		return row[0];
	}

	@Test
	public void testSortByHeaderClick() throws Exception {
		final List seen = new ArrayList();
		edt(new Runnable() {
			public void run() {
				// View row 12 is still model row 12 here, because nothing is sorted yet.
				table.setRowSelectionInterval(12, 12);
				// Records the selected model row on each change of the sorted selection model; the
				// empty list asserted after the clicks shows that re-sorting never fired it.
				table.getSortedSelectionModel().addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						seen.add(new Integer(table.getSelectedModelRow()));
					}
				});
			}
		});
		checkView(-1, SortableTable.ASCENDING);
		// Clicks on one header cycle ascending, descending, unsorted (-1), then ascending again.
		// Clicking another column starts it ascending.
		clickHeader(0);
		checkView(0, SortableTable.ASCENDING);
		assertEquals(12, selectedModelRow());
		clickHeader(0);
		checkView(0, SortableTable.DESCENDING);
		assertEquals(12, selectedModelRow());
		clickHeader(0);
		checkView(-1, SortableTable.ASCENDING);
		assertEquals(12, selectedModelRow());
		clickHeader(0);
		clickHeader(1);
		checkView(1, SortableTable.ASCENDING);
		clickHeader(1);
		checkView(1, SortableTable.DESCENDING);
		clickHeader(0);
		checkView(0, SortableTable.ASCENDING);
		assertEquals(12, selectedModelRow());
		// listeners of the model row selection never saw it change
		assertEquals(new ArrayList(), seen);

		// a change in the model re-sorts it, the selection stays on its model row
		edt(new Runnable() {
			public void run() {
				// "zz" sorts after every "s" string, so model row 12 moves to the last of the 61
				// view rows, view row 60 (ROWS). Row 13 held "s1" (221 % 11) and becomes null.
				model.setValueAt("zz", 12, 0);
				model.setValueAt(null, 13, 0);
				model.addRow(new Object[] { null, new Integer(ROWS) });
			}
		});
		checkView(0, SortableTable.ASCENDING);
		assertEquals(12, selectedModelRow());
		edt(new Runnable() {
			public void run() {
				assertEquals(ROWS, table.getSelectedRow());
				// With sorting disabled, the header clicks below must leave column 0 sorted
				// ascending.
				table.setSortingEnabled(false);
			}
		});
		clickHeader(0);
		clickHeader(1);
		checkView(0, SortableTable.ASCENDING);
	}

	private String column(int c) {
		// Cell values in view order, separated by blanks; null cells print as "null".
		StringBuffer sb = new StringBuffer();
		for (int v = 0; v < table.getRowCount(); v++)
			sb.append(table.getValueAt(v, c)).append(' ');
		return sb.toString().trim();
	}

	private void setSmallModel() throws Exception {
		// Column 1 holds the ids "0" to "7" as strings, equal to each row's model index.
		model = new DefaultTableModel(new Object[][] { { "b", "0" }, { new Integer(2), "1" }, { null, "2" }, { "a", "3" },
				{ new Integer(10), "4" }, { new Integer(2), "5" }, { null, "6" }, { "b", "7" } }, new Object[] { "Value", "Id" });
		edt(new Runnable() {
			public void run() {
				table.setModel(model);
			}
		});
	}

	@Test
	public void testSortRules() throws Exception {
		setSmallModel();
		edt(new Runnable() {
			public void run() {
				table.setSortColumn(1);
				table.setSortOrder(SortableTable.DESCENDING);
				// Ids sorted descending read "7" down to "0"; sort column -1 then restores model
				// order.
				assertEquals("7 6 5 4 3 2 1 0", column(1));
				table.setSortColumn(-1);
				assertEquals("b 2 null a 10 2 null b", column(0));
			}
		});
	}

	@Test
	public void testBadArgumentsAndRows() throws Exception {
		setSmallModel();
		edt(new Runnable() {
			public void run() {
				table.setSortColumn(0);
				try {
					// Column 2 does not exist in this two-column model, and 0 is neither
					// direction. Both calls throw and keep the earlier column 0 ascending.
					table.setSortColumn(2);
					fail();
				}
				catch (IllegalArgumentException e) {
				}
				try {
					table.setSortOrder(0);
					fail();
				}
				catch (IllegalArgumentException e) {
				}
				assertEquals(0, table.getSortColumn());
				assertEquals(SortableTable.ASCENDING, table.getSortOrder());

				// null appends a row of nulls as model row 8, and the Vector appends "c","9" as
				// model row 9. Sorted on column 0, view row 9 is "c", which is model row 9.
				table.addRow2(null);
				table.addRow2(new Vector(Arrays.asList(new Object[] { "c", "9" })));
				assertEquals(10, model.getRowCount());
				assertNull(model.getValueAt(8, 0));
				assertNull(model.getValueAt(8, 1));
				assertEquals("null null null 2 2 10 a b b c", column(0));
				assertEquals(9, table.convertViewRowToModel(9));
				// view rows 3 (a 2), 6 (a) and 9 (c) go; the array comes back as model rows
				int[] rows = new int[] { 9, 3, 6 };
				// Two model rows hold Integer 2, so the one shown at view row 3 is read from the
				// table before removal. "a" is model row 3 and "c" is model row 9.
				int[] modelRows = new int[] { table.convertViewRowToModel(3), 3, 9 };
				Arrays.sort(modelRows);
				// Besides deleting, the call overwrites the passed array with the model rows in
				// ascending order, which is what the next assertion compares.
				table.removeRows2(rows);
				assertEquals(Arrays.toString(modelRows), Arrays.toString(rows));
				assertEquals("null null null 2 10 b b", column(0));
				assertEquals(7, model.getRowCount());

				AbstractTableModel other = new AbstractTableModel() {
					public int getRowCount() {
						return 1;
					}

					public int getColumnCount() {
						return 1;
					}

					public Object getValueAt(int row, int column) {
						return "x";
					}
				};
				// With a model that is not a DefaultTableModel, adding and removing rows through
				// the table are expected to throw RuntimeException, and the row count stays 1.
				table.setModel(other);
				// the model set before keeps no listener of the table
				assertEquals(0, model.getTableModelListeners().length);
				try {
					table.addRow2(null);
					fail();
				}
				catch (RuntimeException e) {
				}
				try {
					table.removeRows2(new int[] { 0 });
					fail();
				}
				catch (RuntimeException e) {
				}
				assertEquals(1, table.getRowCount());
			}
		});
	}
}
