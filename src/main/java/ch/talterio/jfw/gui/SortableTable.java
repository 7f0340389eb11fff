/*
 * Shows a TableModel sorted by one column without changing it: the JTable's own model is a
 * SortedTableModel wrapper that maps each view row through the viewToModel permutation to a source
 * row. Clicking a header cycles a column through ascending, descending and unsorted; every change
 * goes through resort, which rebuilds the permutation with a quicksort, fires a full update and
 * restores the selection. SortedSelectionModel offers the selection in source-row numbering,
 * converting through the same permutation, and the header renderers draw the sort icon. The source
 * model's own events reach the table through a forwarder that maps row indexes to view rows.
 */
package ch.talterio.jfw.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SortableTable extends JfwTable implements MouseListener, TableModelListener {
  public static final int ASCENDING=1;
  public static final int DESCENDING=-1;
  private boolean sortingEnabled=true;
  private boolean updatingSelection;
  private TableModel model;
  private ListSelectionModel selectionModel;
  /**
   * Model column number, or -1 for unsorted.
   */
  private int sortColumn=-1;
  private int sortOrder=ASCENDING;
  /**
   * Null while unsorted. Only the first getRowCount entries are valid; the array grows in steps of
   * 50 and may hold stale entries beyond that.
   */
  private int[] viewToModel;
  /**
   * Last known column count, compared with incoming events to spot added columns.
   */
  private int columnCount;
  private TableModelListener modelListener;
  /**
   * Shared by all instances and loaded by the first SortHeaderRenderer created.
   */
  private static Icon ascendIcon=null;
  private static Icon descendIcon=null;

  public SortableTable(TableModel model) {
    this();
    setModel(model);
  }

  public SortableTable() {
    // Header clicks arrive in mouseClicked below and change the sort.
    getTableHeader().addMouseListener(this);
  }

  public void setModel(TableModel model) {
    if (this.model!=null) unbindModel();
    this.model=model;
    // Drops a listener from an earlier call, in case the same model object is set again, as
    // addRow2 and removeRows2 do.
    this.model.removeTableModelListener(modelListener);
    modelListener=new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        resort();
        if (e.getColumn()>columnCount || e.getColumn()==TableModelEvent.ALL_COLUMNS) { //either a new column has been added or ALL_COLUMNS indicates something else (might be columns change but we can't be sure)
          columnCount=getColumnCount();
          for (int i=0; i<columnCount; i++) {
            installHeaderRenderer(i);
          }
        }
      }
    };
    this.model.addTableModelListener(modelListener);
    // JTable registers itself on the new wrapper, which installs the wrapper's forwarder on the
    // source model.
    super.setModel(new SortedTableModel());
    columnCount=getColumnCount();
    for (int i=0; i<columnCount; i++) {
      installHeaderRenderer(i);
    }
    resort();
    bindModel();
  }

  /**
   * Use model column numbering!
   */
  public int getSortColumn() {
    return sortColumn;
  }

  /**
   * Use model column numbering!
   */
  public void setSortColumn(int column) {
    // Only the upper bound is checked; a negative column is accepted and resort treats it as
    // unsorted.
    if (column>=getColumnCount()) {
      throw new IllegalArgumentException("Column number is out of range.");
    }
    sortColumn=column;
    refreshSort();
  }

  /**
   * Linear search; the valid prefix holds each model row exactly once, so a match is found before
   * any padding entry. Unsorted, or for a row not in the array such as -1, the index is returned
   * unchanged.
   */
  public int convertModelRowToView(int modelRow) {
    if (viewToModel!=null) {
      for (int i=0; i<viewToModel.length; i++) {
        if (viewToModel[i]==modelRow) {
          return i;
        }
      }
    }
    return modelRow;
  }

  public int convertViewRowToModel(int viewRow) {
    // -1, as returned when nothing is selected, passes through unchanged.
    if (viewRow!=-1 && viewToModel!=null) {
      return viewToModel[viewRow];
    }
    return viewRow;
  }

  public int getSelectedModelRow() {
    int selectedRow=super.getSelectedRow();
    if (selectedRow>=0) selectedRow=convertViewRowToModel(selectedRow);
    return selectedRow;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int order) {
    if (order !=ASCENDING && order != DESCENDING) {
      throw new IllegalArgumentException("Invalid sort type (must be ASCENDING or DESCENDING).");
    }
    sortOrder=order;
    refreshSort();
  }

  /**
   * Takes view row indexes and overwrites the caller's array with model indexes. Example: view
   * rows {0, 2} map to model rows {5, 1}, sorted to {1, 5}, then row 5 is removed before row 1 so
   * the first removal does not shift the second. The listener is removed so the removals do not
   * resort one by one; setModel then rebinds and resorts once.
   */
  public void removeRows2(int[] rows) {
    if ( !(model instanceof DefaultTableModel)) throw new RuntimeException("removeRows() requires a DefaultTableModel");
    DefaultTableModel m=(DefaultTableModel)model;
    m.removeTableModelListener(modelListener);
    if (viewToModel!=null) {
      for (int i=0; i<rows.length; i++) rows[i]=viewToModel[rows[i]]; //convert view row indizes to model row indizes
    }
    Arrays.sort(rows, 0, rows.length);
    for (int i=rows.length-1; i>=0; i--) m.removeRow(rows[i]);
    setModel(m);
  }

  /**
   *
   * @param rowdata Vector|null null=blank datarow with same column count as current model
   */
  public void addRow2(Vector rowdata) {
    if ( !(model instanceof DefaultTableModel)) throw new RuntimeException("addRow() requires a DefaultTableModel");
    DefaultTableModel m=(DefaultTableModel)model;
    // A null row becomes a row of nulls as wide as the source model.
    if (rowdata==null) {
      int colcnt=m.getColumnCount();
      rowdata=new Vector(colcnt);
      for (int i=0; i<colcnt; i++) rowdata.add(null);
    }
    m.addRow(rowdata);
    setModel(m);
  }

  protected void resort() {
    //save selection
    List selrows=new ArrayList();
    // The selection is saved in model rows, so it can be put back on the rows' new view positions
    // after sorting.
    for (int i=0; i<model.getRowCount(); i++) {
      if (getSortedSelectionModel().isSelectedIndex(i)) selrows.add(new Integer(i));
    }

    // A sort column the current model no longer has, e.g. after setModel, turns sorting off.
    if (sortColumn>=model.getColumnCount()) sortColumn=-1;
    if (sortColumn<0) {
      viewToModel=null;
    }
    else {
      int rowCount=model.getRowCount();
      // Example: 120 rows give ((120/50)+1)*50 = 150 slots; 0 rows give 50 slots, and quickSort(0,
      // -1) then does nothing.
      if (viewToModel==null || viewToModel.length<rowCount) {
        int newsize=((rowCount/50)+1)*50;
        viewToModel=new int[newsize];
      }
      // vals is indexed by model row, so quickSort only permutes viewToModel and never moves
      // values.
      Object[] vals=new Object[rowCount];
      for (int i=0; i<rowCount; i++) {
        viewToModel[i]=i;
        vals[i]=model.getValueAt(i, sortColumn);
      }
      quickSort(vals, 0, rowCount-1);
    }

    // The table clears its selection on the event below; it is restored below, so not passed on.
    updatingSelection=true;
    TableModelEvent ev=new TableModelEvent(getSortedModel(), 0, Integer.MAX_VALUE, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
    ((SortedTableModel)getSortedModel()).fireTableChanged(ev);

    //restore selection
    try {
      updatingSelection=true;
      // Each saved model row is mapped to its view row under the new order; after a descending
      // sort, model row 3 at view row 0 may come back at view row 7.
      getSortedSelectionModel().clearSelection();
      for (int i=0; i<selrows.size(); i++) {
        int row=((Integer)selrows.get(i)).intValue();
        getSortedSelectionModel().addSelectionInterval(row, row);
      }
    }
    finally {
      updatingSelection=false;
    }
  }

  /**
   * Compares two objects. Direction depends on sortOrder
   */
  protected int compare(Object v1, Object v2) {
    // A non-Comparable value, such as null, sorts before any Comparable one in ascending order,
    // and two such values count as equal. Example of unlike types: "java.lang.Integer" sorts
    // before "java.lang.String", so ascending puts numbers first.
    if (v1 instanceof Comparable) {
      if (v2 instanceof Comparable) {
        // Unlike types (numbers and strings in one column) cannot compare; they are ordered by
        // class name.
        if ( !v1.getClass().isInstance(v2) && !v2.getClass().isInstance(v1)) return v1.getClass().getName().compareTo(v2.getClass().getName())*sortOrder;
        return ((Comparable)v1).compareTo(v2)*sortOrder;
      }
      else {
        return 1*sortOrder;
      }
    }
    else {
      if (v2 instanceof Comparable) {
        return -1*sortOrder;
      }
      else {
        return 0;
      }
    }
  }

  /**
   * Partition sort on view positions l..r: the pivot is a value, so swaps never move it; i and j
   * stop at the range bounds, and the two recursive calls cover the parts left of j and right of
   * i.
   */
  protected void quickSort(Object[] vals, int l, int r) {
    int i=l;
    int j=r;
    if (r>l) { //this is a range check so quickSort only makes sence when this is true
      Object pivot=vals[viewToModel[(l+r)/2]]; //value of the middle element, all others are compared against it
      while (i<=j) {
        while (i<r && compare(vals[viewToModel[i]], pivot)<0) i++;
        while (j>l && compare(vals[viewToModel[j]], pivot)>0) j--;
        if (i<=j) {
          int t=viewToModel[i];
          viewToModel[i]=viewToModel[j];
          viewToModel[j]=t;
          i++;
          j--;
        }
      }
      if (l<j) quickSort(vals, l, j);
      if (i<r) quickSort(vals, i, r);
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
    // Only single left clicks count. Outside any column columnAtPoint gives -1, which
    // convertColumnIndexToModel passes on, and sortByColumn(-1) always ends unsorted.
    if (sortingEnabled && e.getClickCount()==1 && e.getButton()==MouseEvent.BUTTON1) {
      sortByColumn(convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint())));
    }
  }

  public void sortByColumn(int column) {
    if (sortingEnabled) {
      // Cycle for one column: first click ascending, second descending, third unsorted. The order
      // stays DESCENDING while unsorted, but a click on another column resets it to ASCENDING.
      if (column==sortColumn) {
        if (sortOrder==ASCENDING) sortOrder=DESCENDING;
        else sortColumn=-1;
      }
      else {
        sortColumn=column;
        sortOrder=ASCENDING;
      }
      refreshSort();
    }
  }

  public void refreshSort() {
    resort();
    // Repaints the header so the icons follow the new sort state.
    if (getTableHeader()!=null) getTableHeader().repaint();
  }

  protected class SortHeaderRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;

    public SortHeaderRenderer(TableCellRenderer delegate) {
      this.delegate=delegate;
      if (ascendIcon==null) {
        ascendIcon=IconLoader.loadIcon("ascendSort.gif");
      }
      if (descendIcon==null) {
        descendIcon=IconLoader.loadIcon("descendSort.gif");
      }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      // The delegate's component must be a JLabel, otherwise the cast throws ClassCastException.
      JLabel label=(JLabel)delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      // Compared in model numbering, so the icon stays on the right column after columns are
      // reordered.
      if (table.convertColumnIndexToModel(col)==sortColumn) {
        label.setIcon(sortOrder==ASCENDING ? ascendIcon : descendIcon);
      }
      else {
        label.setIcon(null);
      }
      return label;
    }
  }

  protected void installHeaderRenderer(int i) {
    // Looks the column up by the name shown in the header; getColumn throws
    // IllegalArgumentException if no column has that identifier.
    TableColumn column=getColumn(getColumnName(i));
    TableCellRenderer delegate=TableHeaderUtil.getHeaderRenderer(this, column);
    // Prevents wrapping twice, as this runs again whenever the model reports a column change.
    if ( !(delegate instanceof SortHeaderRenderer)) {
      column.setHeaderRenderer(new SortHeaderRenderer(delegate));
    }
  }

  public ListSelectionModel getSortedSelectionModel() {
    // Created lazily; it is a model-numbered view of the table's real selection model, not a
    // replacement for it.
    if (selectionModel==null) selectionModel=new SortedSelectionModel();
    return selectionModel;
  }

  protected ListSelectionModel getBaseSelectionModel() {
    return super.getSelectionModel();
  }

  public TableModel getSourceModel() {
    return model;
  }

  protected TableModel getSortedModel() {
    return super.getModel();
  }

  public TableModel getModel() { //caution: this may cause problems when sortTable.getModel() is used but intended as unsorted model
    return super.getModel();
  }

  public ListSelectionModel getSelectionModel() {
    return super.getSelectionModel();
  }

  /**
   * Converts between model rows and view rows over the JTable's selection model; calls inside
   * resolve to the outer getSelectionModel, the real view-row model. Only single-index intervals
   * are supported, and the methods that throw do so on every call.
   */
  protected class SortedSelectionModel implements ListSelectionModel {
    protected EventListenerList listeners;
    private SelectionForwarder forwarder;

    public SortedSelectionModel() {
      listeners=new EventListenerList();
    }

    public int getAnchorSelectionIndex() {
      throw new RuntimeException("unimpl.");
    }

    public int getLeadSelectionIndex() {
      int viewIndex=getSelectionModel().getLeadSelectionIndex();
      return convertViewRowToModel(viewIndex);
    }

    public int getMaxSelectionIndex() {
      int viewIndex=getSelectionModel().getMaxSelectionIndex();
      return convertViewRowToModel(viewIndex);
    }

    public int getMinSelectionIndex() {
      int viewIndex=getSelectionModel().getMinSelectionIndex();
      return convertViewRowToModel(viewIndex);
    }

    public int getSelectionMode() {
      throw new RuntimeException("unimpl.");
    }

    public void clearSelection() {
      getSelectionModel().clearSelection();
    }

    public boolean getValueIsAdjusting() {
      return getSelectionModel().getValueIsAdjusting();
    }

    public boolean isSelectionEmpty() {
      return getSelectionModel().isSelectionEmpty();
    }

    public void setAnchorSelectionIndex(int index) {
      throw new RuntimeException("unimpl.");
    }

    public void setLeadSelectionIndex(int index) {
      throw new RuntimeException("unimpl.");
    }

    public void setSelectionMode(int selectionMode) {
      throw new RuntimeException("unimpl.");
    }

    public boolean isSelectedIndex(int index) {
      int viewIndex=convertModelRowToView(index);
      return getSelectionModel().isSelectedIndex(viewIndex);
    }

    public void addSelectionInterval(int index0, int index1) {
      if (index0==index1) {
        int view0=convertModelRowToView(index0);
        int view1=convertModelRowToView(index1);
        getSelectionModel().addSelectionInterval(view0, view1);
      }
      else {
        throw new RuntimeException("unimpl.: Indizes ungleich");
      }
    }

    public void removeIndexInterval(int index0, int index1) {
      throw new RuntimeException("unimpl.");
    }

    public void removeSelectionInterval(int index0, int index1) {
      throw new RuntimeException("unimpl.");
    }

    public void setSelectionInterval(int index0, int index1) {
      if (index0==index1) {
        int view0=convertModelRowToView(index0);
        int view1=convertModelRowToView(index1);
        getSelectionModel().setSelectionInterval(view0, view1);
      }
      else {
        throw new RuntimeException("unimpl.: Indizes ungleich");
      }
    }

    public void insertIndexInterval(int index, int length, boolean before) {
      throw new RuntimeException("unimpl.");
    }

    public void setValueIsAdjusting(boolean valueIsAdjusting) {
      throw new RuntimeException("unimpl.");
    }

    public void addListSelectionListener(ListSelectionListener x) {
      // One forwarder is registered on the view selection model when the first listener arrives
      // and stays registered afterwards.
      if (forwarder==null) {
        forwarder=new SelectionForwarder();
        getSelectionModel().addListSelectionListener(forwarder);
      }
      listeners.add(ListSelectionListener.class, x);
    }

    public void removeListSelectionListener(ListSelectionListener x) {
      listeners.remove(ListSelectionListener.class, x);
    }

    private class SelectionForwarder implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent e) {
        // Events raised while resort rebuilds the selection are dropped.
        if (updatingSelection) return;
        Object[] listeners=SortedSelectionModel.this.listeners.getListenerList();
        ListSelectionEvent newevent=null;
        // EventListenerList keeps (class, listener) pairs, so the walk goes from the end in steps
        // of two; the translated event is built once, on the first matching listener.
        for (int i=listeners.length-2; i>=0; i-=2) {
          if (listeners[i]==ListSelectionListener.class) {
            if (newevent==null) {
              int firstRow, lastRow;
              if (e.getFirstIndex()==e.getLastIndex()) {
                firstRow=convertViewRowToModel(e.getFirstIndex());
                lastRow=firstRow;
              }
              else {
                firstRow=0;
                lastRow=model.getRowCount()-1;
              }
              newevent=new ListSelectionEvent(SortedSelectionModel.this, firstRow, lastRow, e.getValueIsAdjusting());
            }
            ((ListSelectionListener)listeners[i+1]).valueChanged(newevent);
          }
        }
      }
    }
  }

  /**
   * Row-mapped wrapper the JTable sees: row indexes go through viewToModel while unsorted ones
   * pass straight through; column indexes are never changed.
   */
  protected class SortedTableModel implements TableModel {
    protected EventListenerList listeners;
    private ModelForwarder forwarder;

    public SortedTableModel() {
      listeners=new EventListenerList();
    }

    public Class getColumnClass(int columnIndex) {
      return model.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
      return model.getColumnCount();
    }

    public String getColumnName(int columnIndex) {
      return model.getColumnName(columnIndex);
    }

    public int getRowCount() {
      return model.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      if (viewToModel!=null) rowIndex=viewToModel[rowIndex];
      return model.getValueAt(rowIndex, columnIndex);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (viewToModel!=null) rowIndex=viewToModel[rowIndex];
      return model.isCellEditable(rowIndex, columnIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      if (viewToModel!=null) rowIndex=viewToModel[rowIndex];
      model.setValueAt(value, rowIndex, columnIndex);
    }

    public void addTableModelListener(TableModelListener l) {
      // The forwarder is installed on the source model once, when the first listener registers.
      if (forwarder==null) {
        forwarder=new ModelForwarder();
        model.addTableModelListener(forwarder);
      }
      listeners.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
      listeners.remove(TableModelListener.class, l);
    }

    public void fireTableChanged(TableModelEvent x) {
      Object[] listeners=this.listeners.getListenerList();
      for (int i=listeners.length-2; i>=0; i-=2) {
        if (listeners[i]==TableModelListener.class) {
          ((TableModelListener)listeners[i+1]).tableChanged(x);
        }
      }
    }

    private class ModelForwarder implements TableModelListener {
      public void tableChanged(TableModelEvent e) {
        TableModelEvent newevent;
        // This branch also covers structure events, whose first and last row are both
        // TableModelEvent.HEADER_ROW (-1): no view row maps to -1, so -1 passes through and the
        // structure change survives. Multi-row events become a full update of all rows, whatever
        // their type.
        if (e.getFirstRow()==e.getLastRow()) { //model change only affects a single row/column, so that's easy to repaint
          int viewRow=convertModelRowToView(e.getFirstRow());
          newevent=new TableModelEvent(SortedTableModel.this, viewRow, viewRow, e.getColumn(), e.getType());
        }
        else {
          newevent=new TableModelEvent(SortedTableModel.this, 0, Integer.MAX_VALUE, e.getColumn(), TableModelEvent.UPDATE);
        }
        fireTableChanged(newevent);
      }
    }
  }

  public boolean isSortingEnabled() {
    return sortingEnabled;
  }

  public void setSortingEnabled(boolean sortingEnabled) {
    // Affects only header clicks and sortByColumn; setSortColumn and setSortOrder still sort.
    this.sortingEnabled=sortingEnabled;
  }

  private void unbindModel() {
    // The old model keeps no listener of this table or of its discarded sorted wrapper.
    model.removeTableModelListener(modelListener);
    // Must run before super.setModel, while getSortedModel still returns the wrapper that is about
    // to be discarded.
    model.removeTableModelListener(((SortedTableModel)getSortedModel()).forwarder);
  }

  private void bindModel() {
  }

}
