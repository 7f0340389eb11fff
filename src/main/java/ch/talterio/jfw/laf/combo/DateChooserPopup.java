/*
 * Provides a JfwComboBox's drop-down as a month calendar instead of a list, implementing Swing's
 * ComboPopup. Each opening reads the date held by the combo's editor into selectedDate, rebuilds
 * the whole panel through buildUI, and shows it through PopupFactory just below the combo,
 * right-aligned with it. The header buttons and the month and year pickers change selectedDate and
 * rebuild the panel. The month and year labels open temporary scrolling lists that follow a
 * press-drag-release gesture. Pressing a day label or the today button writes that date back into
 * the editor and closes the popup, and hide clears popup so the next show builds afresh.
 */
package ch.talterio.jfw.laf.combo;

import ch.talterio.jfw.gui.IconButton;
import ch.talterio.jfw.gui.ItemList;
import ch.talterio.jfw.gui.ItemScroll;
import ch.talterio.jfw.gui.JfwComboBox;
import ch.talterio.jfw.gui.PanelBase;
import ch.talterio.jfw.gui.TextLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.ComboPopup;

public class DateChooserPopup implements ComboPopup {
	/**
	 * Created lazily by getMouseListener and then reused, so the combo UI gets the same listener
	 * instance on every call.
	 */
	private MouseListener mouseListener;
	/**
	 * Non-null exactly while the calendar is showing; isVisible relies on this and hide resets it
	 * to null.
	 */
	private Popup popup = null;
	private PanelBase panel;
	/**
	 * Month and year currently displayed; navigation changes it, while each createPopup resets it
	 * from the editor or to the current date.
	 */
	private Calendar selectedDate = null;
	private Calendar today;
	/**
	 * Date to highlight as chosen, taken from the editor on each build; null when the editor holds
	 * no date, and then no day is highlighted.
	 */
	private Calendar chosenDate;
	private JfwComboBox comboBox;
	private GridPanel dayGrid;
	private Color menuBackground;
	private Color menuForeground;
	private Color selectionForeground;
	private Color selectionBackground;
	private Border popupBorder;
	/**
	 * Year and month pickers are created on demand by their getters and set back to null after
	 * each pick, so every press builds a fresh list.
	 */
	private ItemList yearList;
	private ItemList monthList;
	private ItemScroll yearScroll;
	private ItemScroll monthScroll;
	
	/**
	 * Builds the panel once at construction so getPanel returns populated content even before the
	 * first show.
	 */
	public DateChooserPopup(JfwComboBox comboBox) {
		this.comboBox = comboBox;
		this.panel = new PanelBase(new BorderLayout());
		selectedDate = Calendar.getInstance();
		if (getEditorDate() != null) {
			selectedDate.setTime((Date)getEditorDate());
		} else {
			selectedDate.setTime(new Date());
		}
		buildUI();
	}
	
	/**
	 * Resyncs selectedDate with the editor, so month navigation from an earlier opening is not
	 * kept, then rebuilds the panel before positioning it.
	 */
	public Popup createPopup() {
		if (getEditorDate() != null) {
			selectedDate.setTime((Date)getEditorDate());
		} else {
			selectedDate.setTime(new Date());
		}
		panel.removeAll();
		buildUI();
		panel.revalidate();
		Point location = comboBox.getLocationOnScreen();
		// The x offset subtracts the panel's extra width over the combo so both right edges line
		// up: a combo at x=100 and 120 wide, with a 200-wide panel, gives x=20 and a right edge at
		// 220.
		return PopupFactory.getSharedInstance().getPopup(comboBox, panel, location.x - ((panel.getPreferredSize().width - comboBox.getWidth())), location.y + comboBox.getHeight());
	}
	
	public PanelBase getPanel() {
		return panel;
	}
	
	/**
	 * Recreates every header, weekday and day component from selectedDate and rereads colours and
	 * border from UIManager on each call; callers empty panel first, since everything is added
	 * again.
	 */
	private void buildUI() {
		menuBackground = UIManager.getColor("MenuItem.background");
		menuForeground = UIManager.getColor("MenuItem.foreground");
		selectionForeground = UIManager.getColor("MenuItem.selectionForeground");
		selectionBackground = UIManager.getColor("MenuItem.selectionBackground");
		popupBorder = UIManager.getBorder("PopupMenu.border");
		SimpleDateFormat shortFormat = new SimpleDateFormat("d");
		SimpleDateFormat monthFormat = new SimpleDateFormat("MMMMM",comboBox.getLocale());
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",comboBox.getLocale());
		// today is refreshed on every build and is what the today button and the red outline use.
		today = Calendar.getInstance();
		today.setTime(new Date());
		// A copy of selectedDate serves as a cursor: it names the header and is then moved day by
		// day through the grid without touching selectedDate.
		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDate.getTime());
		if (getEditorDate() != null) {
			chosenDate = Calendar.getInstance();
			chosenDate.setTime((Date)getEditorDate());
		} else {
			chosenDate = null;
		}
		panel.setBackground(menuBackground);
		panel.setBorder(popupBorder);
		PanelBase headPanel = new PanelBase(new BorderLayout());
		PanelBase northPanel = new PanelBase(new BorderLayout());
		northPanel.setForeground(selectionForeground);
		northPanel.setBackground(selectionBackground);
		final TextLabel monthLabel = new TextLabel(monthFormat.format(cal.getTime()),javax.swing.JLabel.CENTER);
		// Sizes the label like one showing September, so its width does not follow the length of
		// the current month's name.
		monthLabel.setPreferredSize((new TextLabel("September")).getPreferredSize());
		monthLabel.addMouseListener(new MouseListener() {
			Popup popup;
			
			public void mouseClicked(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
				// Converts the press into screen coordinates, then places the picker so its
				// content area, without the scroll bar, is centred on the pointer horizontally and
				// vertically.
				Point p = monthLabel.getLocationOnScreen();
				p.x = p.x + e.getX();
				p.y = p.y + e.getY();
				ItemScroll sp = getMonthScroll();
				Point location = new Point(0, 0);
				location.x = p.x - ((sp.getPreferredSize().width - sp.getVerticalScrollBar().getPreferredSize().width) / 2);
				location.y = p.y - (sp.getPreferredSize().height / 2);
				// Passing true scrolls the list so the current month is visible; the switch then
				// adjusts: January moves the popup down 10 pixels, December is left as is, and any
				// other month scrolls back by two block increments.
				getMonthList().setSelectedValue(monthLabel.getText(),true);
				switch (getMonthList().getSelectedIndex()) {
					case 0:
						location.y += 10;
						break;
					case 11:
						break;
					default:
						JScrollBar sb = getMonthScroll().getVerticalScrollBar();
						sb.setValue(sb.getValue() - (sb.getBlockIncrement() * 2));
						break;
				}
				// This listener's own popup field is separate from the outer one, so showing the
				// picker does not change isVisible.
				popup = PopupFactory.getSharedInstance().getPopup(comboBox, getMonthScroll(), location.x, location.y);
				popup.show();
			}
			
			public void mouseReleased(MouseEvent e) {
				// Reads the row left selected by the drag; the list and scroll pane are then
				// dropped so the next press starts from new components.
				if (popup != null) {
					popup.hide();
					int idx = monthList.getSelectedIndex();
					// the thirteenth row is empty and names no month
					if (idx > -1 && idx < 12) {
						setMonth(idx);
					}
					monthList = null;
					monthScroll = null;
				}
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
			}
		});
		monthLabel.addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {
                // Drag events keep going to the label that was pressed; re-targeting them into the
                // list's coordinates lets the list follow the pointer while the button is held.
                e = SwingUtilities.convertMouseEvent(monthLabel, e, getMonthList());
                getMonthList().dispatchEvent(e);
			}
			
	        public void mouseMoved(MouseEvent arg0) {
	        
	        }
		});
		final TextLabel yearLabel = new TextLabel(yearFormat.format(cal.getTime()),javax.swing.JLabel.CENTER);
		yearLabel.addMouseListener(new MouseListener() {
			Popup popup;
			
			public void mouseClicked(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
				Point p = yearLabel.getLocationOnScreen();
				p.x = p.x + e.getX();
				p.y = p.y + e.getY();
				ItemScroll sp = getYearScroll();
				Point location = new Point(0, 0);
				location.x = p.x - ((sp.getPreferredSize().width - sp.getVerticalScrollBar().getPreferredSize().width) / 2);
				location.y = p.y - (sp.getPreferredSize().height / 2);
				// Unlike the month picker, this popup is shown before the current year is selected
				// and scrolled to.
				popup = PopupFactory.getSharedInstance().getPopup(comboBox, getYearScroll(), location.x, location.y);
				popup.show();
				// Because the list holds year numbers from 0 upward, selecting the Integer of the
				// current year selects the row with that same index; the scroll bar is then moved
				// down by three block increments.
				getYearList().setSelectedValue(new Integer(selectedDate.get(Calendar.YEAR)),true);
				JScrollBar sb = getYearScroll().getVerticalScrollBar();
				sb.setValue(sb.getValue() + (sb.getBlockIncrement() * 3));
			}
			
			public void mouseReleased(MouseEvent e) {
				if (popup != null) {
					popup.hide();
					// The selected index equals the chosen year, as setYear expects.
					int idx = yearList.getSelectedIndex();
					if (idx > -1) {
						setYear(idx);
					}
					yearList = null;
					yearScroll = null;
				}
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
			}
		});
		yearLabel.addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {
	            e = SwingUtilities.convertMouseEvent(yearLabel, e, getYearList());
	            getYearList().dispatchEvent(e);
			}
			
	        public void mouseMoved(MouseEvent arg0) {
	        
	        }
		});
		monthLabel.setForeground(selectionForeground);
		yearLabel.setForeground(selectionForeground);
		yearLabel.setBackground(selectionBackground);
		yearLabel.setBackground(selectionBackground);
		IconButton previousButton = new IconButton("<");
		// Focus requests are disabled on the header buttons so a click on them does not request
		// focus.
		previousButton.setRequestFocusEnabled(false);
		previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				previousMonth();
			}
		});
		previousButton.setContentAreaFilled(false);
		previousButton.setBorderPainted(false);
		previousButton.setForeground(selectionForeground);
		previousButton.setBackground(selectionBackground);
		previousButton.setIcon(null);
		IconButton nextButton = new IconButton(">");
		nextButton.setRequestFocusEnabled(false);
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextMonth();
			}
		});
		nextButton.setContentAreaFilled(false);
		nextButton.setBorderPainted(false);
		nextButton.setForeground(selectionForeground);
		nextButton.setBackground(selectionBackground);
		northPanel.add(previousButton,BorderLayout.WEST);
		PanelBase monthYearPanel = new PanelBase(new FlowLayout(FlowLayout.CENTER));
		monthYearPanel.setForeground(selectionForeground);
		monthYearPanel.setBackground(selectionBackground);
		monthYearPanel.add(monthLabel);
		monthYearPanel.add(yearLabel);
		northPanel.add(monthYearPanel,BorderLayout.CENTER);
		northPanel.add(nextButton,BorderLayout.EAST);
		headPanel.add(northPanel,BorderLayout.NORTH);
		// The weekday header uses the same one-by-seven grid and 15-pixel side insets as the day
		// grid, so its columns line up with the days.
		GridPanel daysLabel = new GridPanel(new GridLayout(1,7));
		daysLabel.setBackground(menuBackground);
		daysLabel.setBorder(new EmptyBorder(0,15,0,15));
		DateFormatSymbols dfs = new DateFormatSymbols(comboBox.getLocale());
		// getShortWeekdays is indexed by Calendar's day constants, Sunday at 1 to Saturday at 7,
		// with index 0 unused.
		String[] weekdays = dfs.getShortWeekdays();
		// weeks start on Monday, Sunday is added last
		for (int i = 2; i < weekdays.length; i++) {
			DayLabel dLabel = new DayLabel(weekdays[i].substring(0, 1),javax.swing.JLabel.RIGHT);
			dLabel.setBackground(menuBackground);
			dLabel.setForeground(menuForeground);
			dLabel.setBorder(new EmptyBorder(2,4,2,4));
			daysLabel.add(dLabel);
		}
		DayLabel dayLabel = new DayLabel(weekdays[1].substring(0, 1),javax.swing.JLabel.RIGHT);
		dayLabel.setBackground(menuBackground);
		dayLabel.setForeground(menuForeground);
		dayLabel.setBorder(new EmptyBorder(2,4,2,4));
		daysLabel.add(dayLabel);
		headPanel.add(daysLabel,BorderLayout.SOUTH);
		panel.add(headPanel,BorderLayout.NORTH);
		// Six rows of seven suffice: a 31-day month starting on Sunday fills one cell of the first
		// row, four full rows and three cells of a sixth.
		dayGrid = new GridPanel(new GridLayout(6,7));
		dayGrid.setBackground(menuBackground);
		dayGrid.setBorder(new EmptyBorder(0,15,0,15));
		panel.add(dayGrid,BorderLayout.CENTER);
		PanelBase footerPanel = new PanelBase(new FlowLayout());
		footerPanel.setBackground(menuBackground);
		IconButton todayButton = new IconButton("_jfwDateChooser.todayButton");
		todayButton.setRequestFocusEnabled(false);
		todayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectToday();
			}
		});
		footerPanel.add(todayButton);
		panel.add(footerPanel,BorderLayout.SOUTH);
		
		// start the grid on the Monday of the week containing the first day of the month
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Counts back to Monday with Calendar's Sunday=1 to Saturday=7 numbering: a month starting
		// on Wednesday (4) goes back (4+5)%7 = 2 days, one starting on Sunday (1) goes back 6, one
		// starting on Monday goes back 0.
		cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int i = 0; (i < 6); i++) {
			for (int y = 0; (y < 7); y++) {
				// Each DayLabel copies cal, so the following add does not move dates already
				// placed.
				DayLabel dl = new DayLabel(shortFormat.format(cal.getTime()),javax.swing.JLabel.RIGHT, cal);
				dayGrid.add(dl);
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}
	
	/**
	 * Uses the today value captured at the last build, sets both the displayed and the chosen date
	 * to it, writes it to the editor and closes the popup.
	 */
	private void selectToday() {
		selectedDate.setTime(today.getTime());
		if (chosenDate == null) {
			chosenDate = Calendar.getInstance();
		}
		chosenDate.setTime(today.getTime());
		setEditorDate(chosenDate.getTime());
		closePopup();
	}
	
	/**
	 * Re-applies colours and borders to every existing day label so the newly chosen date is
	 * highlighted; the labels themselves are not rebuilt.
	 */
	private void refreshDays() {
		Component[] c = dayGrid.getComponents();
		for (int i = 0; i < dayGrid.getComponentCount(); i++) {
			((DayLabel)c[i]).refresh();
		}
	}
	
	private void setYear(int index) {
		// The year list holds the values 0 to 4000 in order, so a list index is also the year
		// number and can be set directly.
		// Day 1 keeps a 29th, 30th or 31st from rolling over into the next month.
		selectedDate.set(Calendar.DAY_OF_MONTH, 1);
		selectedDate.set(Calendar.YEAR, index);
		panel.removeAll();
		buildUI();
		panel.revalidate();
	}
	
	private void setMonth(int index) {
		// Day 1 is set before the month so the change cannot roll over: a lenient Calendar would
		// turn January 31 set to February into March 3 in a non-leap year.
		selectedDate.set(Calendar.DAY_OF_MONTH, 1);
		selectedDate.set(Calendar.MONTH, index);
		panel.removeAll();
		buildUI();
		panel.revalidate();
	}
	
	private void previousMonth() {
		// Calendar.add keeps the day within the target month, so March 31 becomes the last day of
		// February; buildUI only uses month and year anyway.
		selectedDate.add(Calendar.MONTH, -1);
		panel.removeAll();
		buildUI();
		panel.revalidate();
	}
	
	private void nextMonth() {
		selectedDate.add(Calendar.MONTH, 1);
		panel.removeAll();
		buildUI();
		panel.revalidate();
	}
	
	private ItemList getYearList() {
		if (yearList == null) {
			DefaultListModel model = new DefaultListModel();
			for (int i = 0; i < 4001; i++) {
				model.addElement(new Integer(i));
			}
			yearList = new ItemList(model);
			yearList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			yearList.setVisibleRowCount(5);
		}
		return yearList;
	}
	
	private ItemList getMonthList() {
		if (monthList == null) {
			SimpleDateFormat format = new SimpleDateFormat("MMMMM",comboBox.getLocale());
			monthList = new ItemList(format.getDateFormatSymbols().getMonths());
			monthList.setVisibleRowCount(3);
		}
		return monthList;
	}
	
	private ItemScroll getYearScroll() {
		if (yearScroll == null) {
			yearScroll = new ItemScroll(getYearList());
		}
		return yearScroll;
	}
	
	private ItemScroll getMonthScroll() {
		if (monthScroll == null) {
			monthScroll = new ItemScroll(getMonthList());
		}
		return monthScroll;
	}
	
	protected void togglePopup() {
		// isVisible is true only while popup is set, so this alternates between creating a new
		// popup and discarding the current one.
		if (isVisible()) {
			hide();
		} else {
			show();
		}
	}
	
	protected MouseListener createMouseListener() {
		return new MouseListener() {
			
			public void mouseClicked(MouseEvent e) {
			}
			
			public void mousePressed(MouseEvent e) {
				// Only a left press on an enabled combo acts; focus goes to the editor component
				// when the combo is editable, unless it is a JComponent that refuses focus
				// requests, otherwise to the combo itself.
				if (SwingUtilities.isLeftMouseButton(e) && comboBox.isEnabled()) {
					if (comboBox.isEditable()) {
						Component focusComp = comboBox.getEditor().getEditorComponent();
						if ((!(focusComp instanceof JComponent)) || ((JComponent)focusComp).isRequestFocusEnabled()) {
							focusComp.requestFocus();
						}
					} else if (comboBox.isRequestFocusEnabled()) {
						comboBox.requestFocus();
					}
					togglePopup();
				}
			}
			
			public void mouseReleased(MouseEvent e) {
			}
			
			public void mouseEntered(MouseEvent e) {
			}
			
			public void mouseExited(MouseEvent e) {
			}
		};
	}
	
	/**
	 * Implementation of ComboPopup.show().
	 */
	public void show() {
		// A second show while visible does nothing; a new Popup, and with it a rebuilt panel, is
		// made only after hide.
		if (popup == null) {
			popup = createPopup();
			popup.show();
		}
	}
	
	/**
	 * Implementation of ComboPopup.hide().
	 */
	public void hide() {
		if (popup != null) {
			popup.hide();
			popup = null;
		}
	}
	
	/**
	 * Implementation of ComboPopup.isVisible().
	 */
	public boolean isVisible() {
		return popup != null;
	}
	
	/**
	 * Implementation of ComboPopup.getList().
	 */
	public JList getList() {
		// Returns a new empty list on every call; the calendar keeps no dates in a list.
		return new JList();
	}
	
	/**
	 * Implementation of ComboPopup.getMouseListener().
	 */
	public MouseListener getMouseListener() {
		if (mouseListener == null) {
			mouseListener = createMouseListener();
		}
		return mouseListener;
	}
	
	/**
	 * Implementation of ComboPopup.getMouseMotionListener().
	 */
	public MouseMotionListener getMouseMotionListener() {
		return null;
	}
	
	/**
	 * Implementation of ComboPopup.getKeyListener().
	 */
	public KeyListener getKeyListener() {
		return null;
	}
	
	/**
	 * Implementation of ComboPopup.uninstallingUI().
	 */
	public void uninstallingUI() {
		
	}
	
	private void closePopup() {
		// After hiding, the whole editor text is selected.
		hide();
		comboBox.getEditor().selectAll();
	}
	
	private void setEditorDate(Date date) {
		// Stores a Date object in the editor rather than text, then calls setDirty(true) on the
		// combo.
		comboBox.getEditor().setItem(date);
		comboBox.setDirty(true);
	}
	
	private Object getEditorDate() {
		// Yields null when the item is missing or an empty string, or when a NullPointerException
		// arises while reading it; any other item must be a Date, because callers cast it.
		try {
			Object item = comboBox.getEditor().getItem();
			// an empty plain editor gives "" rather than null
			return "".equals(item) ? null : item;
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	private class GridPanel extends PanelBase {
		
		public GridPanel() {
		}
		
		public GridPanel(boolean isDoubleBuffered) {
			super(isDoubleBuffered);
		}
		
		public GridPanel(LayoutManager layout, boolean isDoubleBuffered) {
			super(layout, isDoubleBuffered);
		}
		
		public GridPanel(LayoutManager layout) {
			super(layout);
		}
		
		/**
		 * (non-Javadoc)
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		protected void paintComponent(Graphics g) {
			// After normal painting, a one-pixel line is drawn along the bottom edge in the label
			// disabled-foreground colour, under both the weekday header and the day grid.
			super.paintComponent(g);
 	        Rectangle r = getBounds();
	        g.setColor(UIManager.getColor("Label.disabledForeground"));
	        g.drawLine(r.x, r.height - 1, r.width, r.height - 1);
		}
	}
	
	private class DayLabel extends TextLabel implements MouseListener {
		/**
		 * Set only by the constructor that takes a Calendar; labels for weekday initials have
		 * none.
		 */
		private Calendar calendar = null;
		
		public DayLabel(String text, int alignment) {
			super(text, alignment);
		}
		
		public DayLabel(String text, int alignment, Calendar cal) {
			super(text, alignment);
			// The calendar is copied because buildUI keeps advancing the one it passes in.
			Calendar c = Calendar.getInstance();
			c.setTime(cal.getTime());
			setCalendar(c);
			refresh();
			addMouseListener(this);
		}
		
		public void refresh() {
			// Starts from the plain menu colours and border, then greys out days outside the
			// displayed month, outlines today in red and paints the chosen date in selection
			// colours; dates match by day, month and year only, ignoring time.
			setBackground(menuBackground);
			setForeground(menuForeground);
			setBorder(new EmptyBorder(2,4,2,4));
			if (calendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)) {
				setEnabled(false);
			}
			if ((calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) && (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))) {
				setBorder(new LineBorder(Color.RED, 1));
			}
			if ((chosenDate != null) && (calendar.get(Calendar.MONTH) == chosenDate.get(Calendar.MONTH)) && (calendar.get(Calendar.DAY_OF_MONTH) == chosenDate.get(Calendar.DAY_OF_MONTH)) && (calendar.get(Calendar.YEAR) == chosenDate.get(Calendar.YEAR))) {
				setForeground(selectionForeground);
				setBackground(selectionBackground);
				setOpaque(true);
			}
			repaint();
		}
		
		public DayLabel(String text) {
			super(text);
		}
		
		public void setCalendar(Calendar cal) {
			this.calendar = cal;
		}
		
		public Calendar getCalendar() {
			return calendar;
		}
		
		public void mouseClicked(MouseEvent e) {
		}
		
		public void mousePressed(MouseEvent e) {
			// A press takes this label's date as the chosen date, updates all day labels and
			// writes the date to the editor; the matching release closes the popup.
			if (chosenDate == null) {
				chosenDate = Calendar.getInstance();
			}
			chosenDate.setTime(getCalendar().getTime());
			refreshDays();
			setEditorDate(chosenDate.getTime());
		}
		
		public void mouseReleased(MouseEvent e) {
			closePopup();
		}
		
		public void mouseEntered(MouseEvent e) {
		}
		
		public void mouseExited(MouseEvent e) {
		}
	}
}
