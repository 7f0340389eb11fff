/*
 * Returns the column's own header renderer, or the table header's default renderer when the column
 * has none.
 */
package ch.talterio.jfw.gui;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class TableHeaderUtil {
	public static TableCellRenderer getHeaderRenderer(JTable table, TableColumn column) {
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null)
			renderer = table.getTableHeader().getDefaultRenderer();
		return renderer;
	}
}
