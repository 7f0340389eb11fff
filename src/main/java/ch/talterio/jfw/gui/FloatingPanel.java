/*
 * Lets a panel held in a JSplitPane be dragged by its title bar into an undecorated floating
 * window and snapped back to any edge of the split pane. When the panel is attached, a DragHandler
 * is hooked to the title bar and, under a JFrame, to a translucent glass pane. Each drag runs
 * moveFloating: leaving a margin around the docked bounds sets detached, a pointer in an edge
 * strip calls dockTo to preview that side, and elsewhere the window follows the pointer. On
 * release, undock puts the panel back into the split pane at the previewed side.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputListener;

public class FloatingPanel
  extends PanelBase
{
  /**
   * Shared by the title bar and the glass pane: a press records the grab point, drags feed
   * moveFloating, and a release commits any previewed side.
   */
  protected class DragHandler
    implements MouseInputListener
  {
    /**
     * Set only by drag events, so a click without movement never docks anything on release.
     */
    protected boolean dragging = false;
    
    /**
     * Screen origin of the component sending drag events; glass-pane events reuse an origin
     * already taken until release clears it.
     */
    protected Point lastScreenPos = null;
    
    /**
     * Press point in panel coordinates, e.g. 20,10; moveFloating subtracts it so that spot stays
     * under the pointer.
     */
    protected Point grabOffset = null;
    protected Component dragSource;
    
    public DragHandler() {}
    
    public void mouseClicked(MouseEvent event) {}
    
    public void mousePressed(MouseEvent event)
    {
      Component dragSource = event.getComponent();
      // The glass pane is the source while it covers the frame, so the content beneath is
      // hit-tested at the same spot to find what was really pressed.
      if (dragSource == FloatingPanel.this.glassPane)
      {
        Point glassPoint = SwingUtilities.convertPoint(
                        FloatingPanel.this.glassPane,
                        event.getPoint(), FloatingPanel.this.glassPane.getFrameContent());
        dragSource = SwingUtilities.getDeepestComponentAt(
                        FloatingPanel.this.glassPane.getFrameContent(),
                        glassPoint.x, glassPoint.y);
      }
      // grabOffset stays null unless the press was on the title bar of an enabled panel, and
      // moveFloating ignores drags without it.
      if ((dragSource == FloatingPanel.this.getTitleBar()) && (FloatingPanel.this.panel.isEnabled()))
      {
        // Converting from whichever component got the event gives the same panel-relative offset
        // for glass-pane and direct title-bar presses.
        this.grabOffset = SwingUtilities.convertPoint(
          event.getComponent(),
          event.getPoint(),
          FloatingPanel.this.panel);
      }
    }
    
    public void mouseReleased(MouseEvent event)
    {
      if ((this.dragging) && (FloatingPanel.this.panel.isEnabled()))
      {
        if (this.lastScreenPos == null) {
          this.lastScreenPos = event.getComponent().getLocationOnScreen();
        }
        // A snapped preview leaves the placeholder in the split pane; removing it first frees that
        // slot for the panel.
        if ((!FloatingPanel.this.detached) && (FloatingPanel.this.dockSide != DOCK_NONE)) {
          FloatingPanel.this.removePlaceholder();
        }
        FloatingPanel.this.undock(FloatingPanel.this.dockSide);
      }
      this.dragging = false;
      this.lastScreenPos = null;
      this.grabOffset = null;
    }
    
    public void mouseEntered(MouseEvent event) {}
    
    public void mouseExited(MouseEvent event) {}
    
    public void mouseDragged(MouseEvent event)
    {
      try
      {
        this.dragging = true;
        Point loc = event.getPoint();
        // Other sources are measured again on each event because the title bar moves with the
        // floating window.
        if ((this.lastScreenPos == null) || (!(event.getComponent() instanceof GlassPane))) {
          this.lastScreenPos = event.getComponent().getLocationOnScreen();
        }
        FloatingPanel.this.moveFloating(loc, this.lastScreenPos, this.grabOffset);
      }
      catch (IllegalComponentStateException e)
      {
        // getLocationOnScreen throws this for a component that is not showing; the drag is
        // dropped, and startDetach may move the panel into the floating window.
        this.dragging = false;
        this.lastScreenPos = null;
        FloatingPanel.this.startDetach(new Point(0, 0));
      }
    }
    
    public void mouseMoved(MouseEvent event)
    {
      // Hovering the title bar of a docked panel raises the glass pane, so the press and drag that
      // follow go to the glass pane.
      if ((event.getComponent() == FloatingPanel.this.getTitleBar()) && (!FloatingPanel.this.detached))
      {
        if ((FloatingPanel.this.glassPane != null) && (!FloatingPanel.this.glassPane.isVisible())) {
          FloatingPanel.this.installGlassPane().setVisible(true);
        }
      } else if (event.getComponent() == FloatingPanel.this.glassPane)
      {
        Point glassPoint = SwingUtilities.convertPoint(
                        FloatingPanel.this.glassPane,
                        event.getPoint(), FloatingPanel.this.glassPane.getFrameContent());
        Component dragSource = SwingUtilities.getDeepestComponentAt(
                        FloatingPanel.this.glassPane.getFrameContent(),
                        glassPoint.x, glassPoint.y);
        // The glass pane stays up only while the pointer is over the title bar beneath it.
        if (dragSource == FloatingPanel.this.getTitleBar()) {
          return;
        }
        FloatingPanel.this.glassPane.setVisible(false);
      }
    }
  }
  
  /**
   * Undecorated window that takes the panel into its content pane when built, marks it with the
   * floating border and resizes from its edges.
   */
  protected class FloatingWindow
    extends JWindow
  {
    Point position;
    /**
     * Stored by dockTo and hideFloating and put back by restoreSize, so a size changed for a
     * preview or while hidden is recovered.
     */
    Dimension savedSize;
    
    public FloatingWindow(Window parent)
    {
      super(parent);
      // Adding the panel detaches it from its previous container, as a component has only one
      // parent.
      getContentPane().add(FloatingPanel.this.panel);
      FloatingPanel.ResizeHandler rh = new FloatingPanel.ResizeHandler();
      addMouseListener(rh);
      addMouseMotionListener(rh);
      FloatingPanel.this.highlightBorder();
    }
    
    public Point getPosition()
    {
      return this.position;
    }
    
    public void setPosition(Point position)
    {
      this.position = position;
    }
    
    public void saveSize()
    {
      this.savedSize = getSize();
    }
    
    public void restoreSize()
    {
      setSize(this.savedSize);
    }
  }
  
  /**
   * Translucent white cover for the whole frame with a move cursor; getFrameContent gives the
   * content pane for hit tests under it.
   */
  protected class GlassPane
    extends JComponent
  {
    JFrame frame;
    
    public GlassPane(JFrame frame)
    {
      this.frame = frame;
      setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
    
    public Component getFrameContent()
    {
      return this.frame.getContentPane();
    }
    
    public void paintComponent(Graphics g)
    {
      g.setColor(new Color(255, 255, 255, 200));
      
      g.fillRect(0, 0, getWidth(), getHeight());
    }
  }
  
  /**
   * mouseMoved picks a resize cursor from the pointer's place on the border, and mouseDragged
   * reads that cursor back to choose which edges move.
   */
  protected class ResizeHandler
    implements MouseListener, MouseMotionListener
  {
    public void mouseClicked(MouseEvent event) {}
    
    public void mouseEntered(MouseEvent event) {}
    
    public void mouseExited(MouseEvent event) {}
    
    public void mousePressed(MouseEvent event) {}
    
    public void mouseReleased(MouseEvent event)
    {
      Component c = event.getComponent();
      c.setCursor(Cursor.getDefaultCursor());
    }
    
    public void mouseDragged(MouseEvent event)
    {
      Component c = event.getComponent();
      
      Point loc = c.getLocationOnScreen();
      Point epos = event.getPoint();
      Dimension csize = c.getSize();
      
      Point newLoc = null;
      Dimension newSize = null;
      // Identity comparison works because getPredefinedCursor hands out one shared instance per
      // cursor type.
      if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR))
      {
        // Points are relative to the window, so north-west moves the window by the pointer offset
        // and shrinks it equally, keeping the opposite corner: at 100,100 and 300x200, a drag to
        // -10,-5 gives 90,95 and 310x205.
        newLoc = new Point(
          loc.x + epos.x,
          loc.y + epos.y);
        newSize = new Dimension(csize.width - epos.x, csize.height - epos.y);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR))
      {
        newLoc = new Point(loc.x, loc.y + epos.y);
        newSize = new Dimension(csize.width, csize.height - epos.y);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR))
      {
        // For north-east the top edge moves as for north, and the width becomes the pointer's x
        // since the left side stays.
        newLoc = new Point(loc.x, loc.y + epos.y);
        newSize = new Dimension(epos.x, csize.height - epos.y);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR))
      {
        newLoc = new Point(loc.x, loc.y);
        newSize = new Dimension(epos.x, csize.height);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR))
      {
        // South and east edges keep the location and take that dimension straight from the
        // pointer; south-east at 250,180 gives 250x180.
        newLoc = new Point(loc.x, loc.y);
        newSize = new Dimension(epos.x, epos.y);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR))
      {
        newLoc = new Point(loc.x, loc.y);
        newSize = new Dimension(csize.width, epos.y);
      }
      else if (c.getCursor() == Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR))
      {
        newLoc = new Point(loc.x + epos.x, loc.y);
        newSize = new Dimension(csize.width - epos.x, epos.y);
      }
      else
      {
        // Any other cursor means the drag did not start on the border.
        if (c.getCursor() != Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)) {
          return;
        }
        newLoc = new Point(loc.x + epos.x, loc.y);
        newSize = new Dimension(csize.width - epos.x, csize.height);
      }
      c.setLocation(newLoc);
      c.setSize(newSize);
      c.setVisible(true);
    }
    
    public void mouseMoved(MouseEvent event)
    {
      Component c = event.getComponent();
      // Edges are 3-pixel strips and corners 6-pixel squares, tested first, so near a corner the
      // resize is diagonal; on a 200x150 window, 198,2 hits north-east.
      Rectangle n = new Rectangle(0, 0, c.getWidth(), 3);
      Rectangle e = new Rectangle(c.getWidth() - 3, 0, 3, c.getHeight());
      Rectangle s = new Rectangle(0, c.getHeight() - 3, c.getWidth(), 3);
      Rectangle w = new Rectangle(0, 0, 3, c.getHeight());
      Rectangle nw = new Rectangle(0, 0, 6, 6);
      Rectangle ne = new Rectangle(c.getWidth() - 6, 0, 6, 6);
      Rectangle se = new Rectangle(c.getWidth() - 6, c.getHeight() - 6, 6, 6);
      Rectangle sw = new Rectangle(0, c.getHeight() - 6, 6, 6);
      
      Point epos = event.getPoint();
      if (nw.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
      } else if (ne.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
      } else if (se.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
      } else if (sw.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
      } else if (n.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      } else if (s.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
      } else if (w.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      } else if (e.contains(epos)) {
        c.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      } else {
        c.setCursor(Cursor.getDefaultCursor());
      }
    }
  }
  
  /**
   * Key returned by getUIClassID, which Swing uses to look up a component's UI delegate.
   */
  private static final String UI_CLASS_ID = "JfwFloatingPanelUI";
  /**
   * Pixel width of both the detach margin around the docked panel and each snap strip inside the
   * split pane's edges.
   */
  private static final int SNAP_MARGIN = 30;
  private static final int DOCK_NONE = 0;
  private static final int DOCK_LEFT = 1;
  private static final int DOCK_RIGHT = 2;
  private static final int DOCK_TOP = 3;
  private static final int DOCK_BOTTOM = 4;
  private TitleField titleField = null;
  
  private IconButton closeButton = null;
  
  private TitleBar titleBar = null;
  
  private FloatingWindow floatingWindow;
  
  private FloatingPanel panel;
  
  private DragHandler dragHandler;
  private GlassPane glassPane;
  /**
   * Empty panel holding the panel's slot in the split pane while a side is only previewed in the
   * floating window.
   */
  private JPanel placeholder;
  private JSplitPane splitPane;
  private Window parentWindow;
  /**
   * Saved panel size with width and height swapped for a vertical split, so width is always the
   * extent across the divider that all divider math uses.
   */
  private Dimension originalSize;
  int dividerLocation;
  int orientation;
  /**
   * Set when a drag leaves the detach region or by startDetach, cleared by dockTo and undock.
   */
  private boolean detached = false;
  
  /**
   * Set by dockTo, cleared by undock and startDetach.
   */
  private int dockSide = DOCK_NONE;
  
  private boolean draggable = true;
  
  private boolean closeVisible = true;
  
  public FloatingPanel()
  {
    // Set before initComponents, whose clearBorder call reads it.
    this.panel = this;
    this.placeholder = new JPanel();
    initComponents();
  }
  
  public FloatingPanel(String title)
  {
    this();
    setTitle(title);
  }
  
  public String getUIClassID()
  {
    return UI_CLASS_ID;
  }
  
  protected void initComponents()
  {
    super.initComponents();
    setLayout(new BorderLayout());
    setSize(new Dimension(254, 197));
    add(getTitleBar(), BorderLayout.NORTH);
    clearBorder();
    // strip any listeners from the title bar; dragging is wired up in attachToSplitPane
    MouseListener[] mouseListeners = getTitleBar().getMouseListeners();
    for (int i = 0; i < mouseListeners.length; i++) {
      getTitleBar().removeMouseListener(mouseListeners[i]);
    }
    MouseMotionListener[] mouseMotionListeners = getTitleBar().getMouseMotionListeners();
    for (int i = 0; i < mouseMotionListeners.length; i++) {
      getTitleBar().removeMouseMotionListener(mouseMotionListeners[i]);
    }
  }
  
  public void attachToSplitPane(Component c)
  {
    // addNotify passes only JSplitPane parents. The split pane is updated on each call, but
    // listeners are installed once, when a window ancestor is first found; until then a later call
    // retries.
    this.splitPane = ((JSplitPane)c);
    if (this.parentWindow == null)
    {
      this.parentWindow = SwingUtilities.getWindowAncestor(c);
      if (this.parentWindow != null)
      {
        this.dragHandler = new DragHandler();
        getTitleBar().addMouseMotionListener(this.dragHandler);
        getTitleBar().addMouseListener(this.dragHandler);
        // With any other window glassPane stays null and the hover cover is skipped.
        if ((this.parentWindow instanceof JFrame))
        {
          this.glassPane = new GlassPane((JFrame)this.parentWindow);
          this.glassPane.addMouseMotionListener(this.dragHandler);
          this.glassPane.addMouseListener(this.dragHandler);
          this.glassPane.setVisible(false);
        }
      }
    }
  }
  
  public void addNotify()
  {
    Container parent = getParent();
    if ((parent instanceof JSplitPane)) {
      // This reruns when undock puts the panel back into the split pane; the parentWindow check
      // keeps listeners from doubling.
      attachToSplitPane(parent);
    }
    super.addNotify();
  }
  
  public void setTitle(String title)
  {
    getTitleField().setText(title);
  }
  
  public String getTitle()
  {
    return getTitleField().getText();
  }
  
  private TitleField getTitleField()
  {
    if (this.titleField == null)
    {
      this.titleField = new TitleField();
      this.titleField.setPreferredSize(new Dimension(30, 18));
      this.titleField.setMaximumSize(new Dimension(1024, 18));
      // The empty listeners make the title text the target of its own mouse events, so pressing or
      // dragging on it does not reach the title bar's drag handling.
      this.titleField.addMouseListener(new MouseListener()
      {
        public void mouseClicked(MouseEvent e) {}
        
        public void mouseEntered(MouseEvent e) {}
        
        public void mouseExited(MouseEvent e) {}
        
        public void mousePressed(MouseEvent e) {}
        
        public void mouseReleased(MouseEvent e) {}
      });
      this.titleField.addMouseMotionListener(new MouseMotionListener()
      {
        public void mouseDragged(MouseEvent e) {}
        
        public void mouseMoved(MouseEvent e) {}
      });
      this.titleField.setBorder(new LineBorder(Color.BLACK, 1));
    }
    return this.titleField;
  }
  
  private IconButton getCloseButton()
  {
    if (this.closeButton == null)
    {
      ImageIcon icon = new ImageIcon(ResourceLoader.getInstance().getResource("close.gif"));
      
      this.closeButton = new IconButton(icon);
      this.closeButton.setPreferredSize(new Dimension(18, 18));
      this.closeButton.setMaximumSize(new Dimension(18, 18));
      this.closeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          FloatingPanel.this.hideFloating();
        }
      });
    }
    return this.closeButton;
  }
  
  private TitleBar getTitleBar()
  {
    if (this.titleBar == null)
    {
      this.titleBar = new TitleBar();
      this.titleBar.add(getTitleField(), BorderLayout.CENTER);
      this.titleBar.add(getCloseButton(), BorderLayout.EAST);
      this.titleBar.setPreferredSize(new Dimension(25, 25));
      // Only the bar's free area shows the move cursor; the text and close button show the
      // default.
      this.titleBar.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      
      getTitleField().setCursor(Cursor.getDefaultCursor());
      getCloseButton().setCursor(Cursor.getDefaultCursor());
    }
    return this.titleBar;
  }
  
  public void setDraggable(boolean draggable)
  {
    this.draggable = draggable;
  }
  
  public boolean isDraggable()
  {
    return this.draggable;
  }
  
  public void setCloseVisible(boolean visible)
  {
    this.closeVisible = visible;
    if (!isCloseVisible()) {
      getCloseButton().setVisible(false);
    } else {
      getCloseButton().setVisible(true);
    }
  }
  
  public boolean isCloseVisible()
  {
    return this.closeVisible;
  }
  
  public boolean isDetached()
  {
    return this.detached;
  }
  
  /**
   * Also true during a snapped preview, when the panel sits in the floating window but dockTo has
   * cleared detached.
   */
  public boolean isDocked()
  {
    return !this.detached;
  }
  
  protected void saveLayout(JSplitPane splitPane)
  {
    // E.g. a 400x120 panel in a vertical split is stored as 120x400, so top or bottom docking uses
    // 120.
    this.originalSize = this.panel.getSize();
    if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
      this.originalSize = new Dimension(this.originalSize.height, this.originalSize.width);
    }
    this.dividerLocation = splitPane.getDividerLocation();
    
    this.orientation = splitPane.getOrientation();
  }
  
  protected Component getOtherComponent(JSplitPane splitPane)
  {
    // Left child unless that is this panel or empty, else the right one.
    Component other = splitPane.getLeftComponent();
    if ((other == this.panel) || (other == null)) {
      other = splitPane.getRightComponent();
    }
    return other;
  }
  
  protected void moveFloating(Point loc, Point locationOnScreen, Point grabOffset)
  {
    // Non-draggable panels ignore every drag.
    if ((!isDraggable()) || (grabOffset == null)) {
      return;
    }
    // loc is relative to the event component and locationOnScreen is that component's screen
    // origin, so pointerOnScreen is the pointer in screen coordinates, e.g. origin (400,300) plus
    // (12,8) gives (412,308).
    Point pointerOnScreen = new Point(locationOnScreen.x + loc.x, locationOnScreen.y + loc.y);
    
    // Top-left that keeps the grabbed spot under the pointer: 412,308 minus 20,10 gives 392,298.
    Point screenLoc = new Point(pointerOnScreen.x - grabOffset.x, pointerOnScreen.y - grabOffset.y);
    if (!this.detached)
    {
      Rectangle panelBounds = this.panel.getBounds();
      Point panelLoc = this.panel.getLocationOnScreen();
      Rectangle screenPanelBounds = new Rectangle(panelLoc.x, panelLoc.y, panelBounds.width, panelBounds.height);
      
      // Starts SNAP_MARGIN above and left of the panel but grows by only SNAP_MARGIN overall: a
      // panel at 100,100 of 200x150 gives x 70 to 300 and y 70 to 250, tested with the new
      // top-left.
      Rectangle detachRegion = new Rectangle(
        screenPanelBounds.x - SNAP_MARGIN,
        screenPanelBounds.y - SNAP_MARGIN,
        screenPanelBounds.width + SNAP_MARGIN,
        screenPanelBounds.height + SNAP_MARGIN);
      if (!detachRegion.contains(screenLoc))
      {
        // The first departure from the dock records the layout; departing a preview drops its
        // placeholder. The window itself appears on the next drag event, in the branch below.
        if (this.dockSide == DOCK_NONE) {
          saveLayout(this.splitPane);
        } else {
          removePlaceholder();
        }
        this.detached = true;
      }
    }
    else
    {
      try
      {
        // Snap strips are SNAP_MARGIN bands inside each edge, tested with the pointer; left and
        // right win at corners. A split pane that is not showing throws from getLocationOnScreen,
        // and that event is skipped.
        Rectangle splitPaneRegion = new Rectangle(
          this.splitPane.getLocationOnScreen(), this.splitPane
          .getSize());
        
        Rectangle topSnap = new Rectangle(splitPaneRegion.x, splitPaneRegion.y, splitPaneRegion.width, SNAP_MARGIN);
        
        Rectangle bottomSnap = new Rectangle(splitPaneRegion.x, splitPaneRegion.y + splitPaneRegion.height - SNAP_MARGIN, splitPaneRegion.width, SNAP_MARGIN);
        
        Rectangle leftSnap = new Rectangle(splitPaneRegion.x, splitPaneRegion.y, SNAP_MARGIN, splitPaneRegion.height);
        
        Rectangle rightSnap = new Rectangle(splitPaneRegion.x + splitPaneRegion.width - SNAP_MARGIN, splitPaneRegion.y, SNAP_MARGIN, splitPaneRegion.height);
        if (leftSnap.contains(pointerOnScreen)) {
          dockTo(DOCK_LEFT);
        } else if (rightSnap.contains(pointerOnScreen)) {
          dockTo(DOCK_RIGHT);
        } else if (topSnap.contains(pointerOnScreen)) {
          dockTo(DOCK_TOP);
        } else if (bottomSnap.contains(pointerOnScreen)) {
          dockTo(DOCK_BOTTOM);
        } else {
          // Away from edges the panel leaves the split pane; the window is built and packed once,
          // or refilled and resized if hidden, then follows the pointer.
          this.splitPane.remove(this);
          if (this.floatingWindow == null)
          {
            this.floatingWindow = createFloatingWindow(this.parentWindow);
            this.floatingWindow.pack();
          }
          else if (!this.floatingWindow.isVisible())
          {
            this.floatingWindow.getContentPane().add(this.panel);
            highlightBorder();
            this.floatingWindow.restoreSize();
          }
          this.floatingWindow.setPosition(grabOffset);
          
          this.floatingWindow.setLocation(screenLoc.x, screenLoc.y);
          this.floatingWindow.setVisible(true);
        }
      }
      catch (IllegalComponentStateException ignored) {}
    }
  }
  
  protected void dockTo(int dockSide)
  {
    // Sides outside DOCK_LEFT to DOCK_BOTTOM are ignored, which covers DOCK_NONE.
    if ((dockSide < DOCK_LEFT) || (dockSide > DOCK_BOTTOM)) {
      return;
    }
    // Read before the split pane is rearranged; originalSize must already hold the extent from
    // saveLayout.
    Point locationOnScreen = this.splitPane.getLocationOnScreen();
    Component other = getOtherComponent(this.splitPane);
    this.splitPane.remove(other);
    // A drag may snap right after leaving the dock, before the floating window holds the panel.
    if (this.floatingWindow == null)
    {
      this.floatingWindow = createFloatingWindow(this.parentWindow);
      this.floatingWindow.pack();
    }
    else if (!this.floatingWindow.isVisible())
    {
      this.floatingWindow.getContentPane().add(this.panel);
    }
    // Saved before the window is stretched over the side, so removePlaceholder can restore it.
    this.floatingWindow.saveSize();
    // Left and top put the placeholder first with the divider at the extent; right and bottom put
    // it last, leaving extent plus divider size at the far end: width 800, extent 200, divider 5
    // give divider 595 and the window 600 in, 200 wide. The window covers the placeholder so the
    // panel looks docked during the drag.
    switch (dockSide)
    {
    case DOCK_LEFT: 
      this.splitPane.setLeftComponent(this.placeholder);
      this.splitPane.setRightComponent(other);
      this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setDividerLocation(this.originalSize.width);
      clearBorder();
      this.floatingWindow.setLocation(locationOnScreen.x, locationOnScreen.y);
      
      this.floatingWindow.setSize(this.originalSize.width, this.splitPane.getHeight());
      
      break;
    case DOCK_RIGHT: 
      this.splitPane.setLeftComponent(other);
      this.splitPane.setRightComponent(this.placeholder);
      this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setDividerLocation(this.splitPane.getWidth() - this.originalSize.width - this.splitPane.getDividerSize());
      clearBorder();
      this.floatingWindow.setLocation(locationOnScreen.x + this.splitPane.getWidth() - this.originalSize.width, locationOnScreen.y);
      
      this.floatingWindow.setSize(this.originalSize.width, this.splitPane.getHeight());
      
      break;
    case DOCK_TOP: 
      this.splitPane.setLeftComponent(this.placeholder);
      this.splitPane.setRightComponent(other);
      this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.splitPane.setDividerLocation(this.originalSize.width);
      clearBorder();
      this.floatingWindow.setLocation(locationOnScreen.x, locationOnScreen.y);
      
      this.floatingWindow.setSize(this.splitPane.getWidth(), this.originalSize.width);
      
      break;
    case DOCK_BOTTOM: 
      this.splitPane.setLeftComponent(other);
      this.splitPane.setRightComponent(this.placeholder);
      this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.splitPane.setDividerLocation(this.splitPane.getHeight() - this.originalSize.width - this.splitPane.getDividerSize());
      clearBorder();
      this.floatingWindow.setLocation(locationOnScreen.x, locationOnScreen.y + this.splitPane.getHeight() - this.originalSize.width);
      
      this.floatingWindow.setSize(this.splitPane.getWidth(), this.originalSize.width);
    }
    // With detached now false, later drag events test the detach region around this preview
    // instead of snapping again.
    this.floatingWindow.setVisible(true);
    this.dockSide = dockSide;
    this.detached = false;
  }
  
  protected void removePlaceholder()
  {
    // Returns the window to its floating border and saved size; the panel stays in the window.
    highlightBorder();
    this.floatingWindow.restoreSize();
    this.splitPane.remove(this.placeholder);
  }
  
  /**
   * Called on release after a drag; with DOCK_NONE nothing happens and the panel stays floating.
   */
  protected void undock(int dockSide)
  {
    if ((dockSide < DOCK_LEFT) || (dockSide > DOCK_BOTTOM)) {
      return;
    }
    // Needs the window holding the panel; the split pane is rebuilt around it with the same
    // divider math as dockTo, and the window is hidden for reuse.
    this.floatingWindow.getContentPane().remove(this.panel);
    Component other = getOtherComponent(this.splitPane);
    this.splitPane.remove(other);
    switch (dockSide)
    {
    case DOCK_LEFT: 
      this.splitPane.setLeftComponent(this.panel);
      this.splitPane.setRightComponent(other);
      this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setDividerLocation((int)this.originalSize.getWidth());
      
      break;
    case DOCK_RIGHT: 
      this.splitPane.setLeftComponent(other);
      this.splitPane.setRightComponent(this.panel);
      this.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      this.splitPane.setDividerLocation(this.splitPane.getWidth() - this.originalSize.width - this.splitPane.getDividerSize());
      
      break;
    case DOCK_TOP: 
      this.splitPane.setLeftComponent(this.panel);
      this.splitPane.setRightComponent(other);
      this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.splitPane.setDividerLocation(this.originalSize.width);
      
      break;
    case DOCK_BOTTOM: 
      this.splitPane.setLeftComponent(other);
      this.splitPane.setRightComponent(this.panel);
      this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
      this.splitPane.setDividerLocation(this.splitPane.getHeight() - this.originalSize.width - this.splitPane.getDividerSize());
    }
    clearBorder();
    this.floatingWindow.setVisible(false);
    this.dockSide = DOCK_NONE;
    this.detached = false;
  }
  
  public void startDetach(Point beforeDragPanelPos)
  {
    // Applies only to a draggable, undetached panel with a split pane; it moves the panel into the
    // floating window without positioning or showing it.
    if ((!isDraggable()) || (this.detached) || (this.splitPane == null)) {
      return;
    }
    this.detached = true;
    this.dockSide = DOCK_NONE;
    // A window already showing keeps its content; only the flags change.
    if (this.floatingWindow == null)
    {
      this.splitPane.remove(this);
      this.floatingWindow = createFloatingWindow(this.parentWindow);
      this.floatingWindow.pack();
    }
    else if (!this.floatingWindow.isVisible())
    {
      this.splitPane.remove(this);
      this.floatingWindow.getContentPane().add(this.panel);
      highlightBorder();
      this.floatingWindow.restoreSize();
    }
  }
  
  public void hideFloating()
  {
    // A docked or non-draggable panel is hidden in place after saveLayout records what
    // restoreLayout reapplies; a floating one hides its window and keeps its size.
    if ((!isDraggable()) || (!this.detached))
    {
      saveLayout(this.splitPane);
      setVisible(false);
    }
    else
    {
      this.floatingWindow.saveSize();
      this.floatingWindow.setVisible(false);
    }
  }
  
  public void restoreLayout()
  {
    if ((isDraggable()) && (this.detached))
    {
      this.floatingWindow.restoreSize();
      this.floatingWindow.setVisible(true);
    }
    else
    {
      setVisible(true);
      // The side is read back from orientation and slot: the first slot is left or top, the second
      // right or bottom. E.g. vertical, panel second, extent 120, height 600 and divider 5 put the
      // divider at 475.
      int dockSide = DOCK_NONE;
      if (this.splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT)
      {
        if (this.splitPane.getLeftComponent() == this) {
          dockSide = DOCK_TOP;
        } else {
          dockSide = DOCK_BOTTOM;
        }
      }
      else if (this.splitPane.getLeftComponent() == this) {
        dockSide = DOCK_LEFT;
      } else {
        dockSide = DOCK_RIGHT;
      }
      switch (dockSide)
      {
      case DOCK_LEFT: 
        this.splitPane.setDividerLocation((int)this.originalSize.getWidth());
        break;
      case DOCK_RIGHT: 
        this.splitPane.setDividerLocation(this.splitPane.getWidth() - this.originalSize.width - this.splitPane.getDividerSize());
        break;
      case DOCK_TOP: 
        this.splitPane.setDividerLocation(this.originalSize.width);
        break;
      case DOCK_BOTTOM: 
        this.splitPane.setDividerLocation(this.splitPane.getHeight() - this.originalSize.width - this.splitPane.getDividerSize());
      }
    }
  }
  
  protected void highlightBorder()
  {
    // A 3-pixel line in the look and feel's panel foreground color marks the floating state;
    // clearBorder removes it on docking.
    this.panel.setBorder(new LineBorder(UIManager.getColor("Panel.foreground"), 3));
  }
  
  protected void clearBorder()
  {
    this.panel.setBorder(null);
  }
  
  protected FloatingWindow createFloatingWindow(Window parentWindow)
  {
    // Constructing the window moves the panel into it.
    return new FloatingWindow(parentWindow);
  }
  
  protected GlassPane installGlassPane()
  {
    // The cast holds since glassPane exists only for a JFrame and mouseMoved calls this only when
    // it is set; the frame's glass pane is replaced only if different.
    if (((JFrame)this.parentWindow).getGlassPane() != this.glassPane) {
      ((JFrame)this.parentWindow).setGlassPane(this.glassPane);
    }
    return this.glassPane;
  }
}
