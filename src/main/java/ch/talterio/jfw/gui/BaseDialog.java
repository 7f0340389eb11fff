/*
 * A dialog base that adds parent-modal showing, window-state restore and save, screen-aware
 * placement and sizing, and recursive teardown of its components. All constructors end in the two
 * four-argument ones, which set the modality and then the title and defaults. setVisible is the
 * single entry for showing and hiding, and show() and hide() pass through it. The
 * visibilityChanging flag lets the superclass's own calls back into show and hide reach the
 * superclass. For PARENT_MODAL with an owner, setVisible(true) returns only after the dialog is
 * hidden again, so showDialog can read the return value set in the meantime.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.BehaviorAware;
import ch.talterio.jfw.FormatRegistry;
import ch.talterio.jfw.JfwApplication;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * {@code BaseDialog} extends {@link JDialog}.
 * It adds some features:
 * <ul>
 * <li>show() and hide() are routed through setVisible(boolean).
 * <li><tt>setModality(int newModality)</tt> can be used to let the dialog behave being modal to the parent
 * 	   window.
 * </ul>
 * 
 * Please note: for PARENT_MODAL dialogs setVisible(true) runs a separate event loop that handles ALL events
 * until the dialog is hidden; mouse and key events of the owner windows are dropped.
 * The parent is disabled while the dialog is visible.
 */
public abstract class BaseDialog extends ParentForm implements Resettable, BehaviorAware {
	/** Logger für diese Klasse */
	final static Logger logger = Logger.getLogger("jfw.gui.JfwBaseDialog");
	
	/**
	 * Created once by getDefaultWindowListener and added in initDefaults.
	 */
	private WindowListener windowListener = null;
	/**
	 * Result read by showDialog; it stays 0 until setReturnValue is called.
	 */
	private int returnValue = 0;

	public BaseDialog(Dialog owner, String title, int modality,
			GraphicsConfiguration gc) throws HeadlessException {
		// The modal flag passed up is true only for DOCUMENT_MODAL. PARENT_MODAL gets its blocking
		// from the event loop in setVisible instead.
		super(owner, title, modality == DOCUMENT_MODAL, gc);
		setModality(modality);
		initTitle(title);
	}

	public BaseDialog(Frame owner, String title, int modality,
			GraphicsConfiguration gc) {
		super(owner, title, modality == DOCUMENT_MODAL, gc);
		setModality(modality);
		initTitle(title);
	}

	public BaseDialog(Dialog owner, String title, boolean modal,
			GraphicsConfiguration gc) throws HeadlessException {
		this(owner, title, modal ? PARENT_MODAL : MODELESS, gc);
	}

	public BaseDialog(Frame owner, String title, boolean modal,
			GraphicsConfiguration gc) {
		this(owner, title, modal ? PARENT_MODAL : MODELESS, gc);
	}

	public BaseDialog() throws HeadlessException {
		this((Frame)null, "", MODELESS, (GraphicsConfiguration)null);
	}

	public BaseDialog(Dialog owner) throws HeadlessException {
		this(owner, MODELESS);
	}

	public BaseDialog(Frame owner) throws HeadlessException {
		this(owner, MODELESS);
	}

	public BaseDialog(Frame owner, int modality) {
		this(owner, "", modality, (GraphicsConfiguration)null);
	}

	public BaseDialog(Dialog owner, int modality) {
		this(owner, "", modality, (GraphicsConfiguration)null);
	}

	public BaseDialog(Dialog owner, boolean modal) throws HeadlessException {
		this(owner, modal ? PARENT_MODAL : MODELESS);
	}

	public BaseDialog(Frame owner, boolean modal) throws HeadlessException {
		this(owner, modal ? PARENT_MODAL : MODELESS);
	}

	public BaseDialog(Dialog owner, String title) throws HeadlessException {
            this(owner, title, MODELESS, (GraphicsConfiguration)null);
	}

	public BaseDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		this(owner, title, modal ? PARENT_MODAL : MODELESS, (GraphicsConfiguration)null);
	}

	public BaseDialog(Frame owner, String title) throws HeadlessException {
		this(owner, title, MODELESS, (GraphicsConfiguration)null);
	}

	public BaseDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		this(owner, title, modal ? PARENT_MODAL : MODELESS, (GraphicsConfiguration)null);
	}

    private void initTitle(String title) {
    	setTitle(title);
        initDefaults();
    }
    
    private void initDefaults() {
        // With DO_NOTHING_ON_CLOSE the close button has no effect of its own; any reaction comes
        // from the default window listener.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(getDefaultWindowListener());
        setFocusTraversalPolicy(new DialogFocusTraversalPolicy());
    }
    
    /**
     * True while setVisible hands over to the superclass. Without it, the superclass's own show or
     * hide call would come back into setVisible and recurse without end.
     */
    private boolean visibilityChanging = false;

    public void hide() {
    	if (!visibilityChanging) {
    		setVisible(false);
    	} else {
    		super.hide();
    	}
    }
    
    public void show() {
    	if (!visibilityChanging) {
    		setVisible(true);
    	} else {
    		super.show();
    	}
    }
    
    /**
     * Centres the dialog on its owner, or on the screen when it would stick out of the maximum
     * window bounds. For example, bounds of 1920x1040 at 0,0 and an 800x600 dialog give x =
     * (1920-800)/2 = 560 and y = (1040-600)/2 = 220. For a MODELESS dialog setVisible returns at
     * once, so the result is whatever was set before showing.
     */
    public int showDialog() {
    	setLocationRelativeTo(getOwner()); //default to show relative
    	Point locPoint = getLocation();    	
    	Rectangle scrWin = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds(); 
        Rectangle dialogWin = getBounds();
    	if (!scrWin.contains(dialogWin)) {
    		locPoint = new Point(((scrWin.width - dialogWin.width) / 2) + scrWin.x,
    							 ((scrWin.height - dialogWin.height) / 2) + scrWin.y);
    	}
    	if (!locPoint.equals(getLocation())) {
    		setLocation(locPoint);
    	}
    	
    	setVisible(true);

    	return getReturnValue();
    }
    
    public WindowListener getDefaultWindowListener() {
		if (windowListener == null) {
			windowListener = new DialogWindowListener();
		}
		return windowListener;
	}

	public void setVisible(boolean aFlag) {
		// Window state is restored before showing and saved before hiding, and only when an
		// application instance exists.
		if (this instanceof StatefulWindow) {
			
			if (JfwApplication.instance != null) {
				if (aFlag) {
					JfwApplication.instance.restoreWindowState(this);
				} else {
					JfwApplication.instance.saveWindowState(this);
				}
			}
		}
		
		visibilityChanging = true;
		Component parent = getParent();
		
		if ((parent != null) && (modality == PARENT_MODAL)) {

			// Disabling the owner blocks its input while the dialog is shown; setVisible(false)
			// enables it again.
			parent.setEnabled(!aFlag);	
			super.setVisible(aFlag);
			// From here on hide() and dispose() go through setVisible(false) again.
			visibilityChanging = false;

			if (aFlag) {
				// Disable the MenuItems !!!
				JFrame frame = null;
				// The menu bar is disabled too. frame stays non-null only when there is a bar to
				// re-enable after the loop.
				if (getParent() instanceof JFrame) {
					frame = (JFrame) getParent();
					if (frame.getJMenuBar() != null) {
						frame.getJMenuBar().setEnabled(false);
			
					} else {
						frame = null;
					}
				}

				try {
					// Off the event thread the caller just blocks, waking every 10 ms to check
					// visibility. wait releases the tree lock in the meantime, and an interrupt
					// ends the wait early.
					if (!SwingUtilities.isEventDispatchThread()) {
						synchronized (getTreeLock()) {
							while (isVisible()) {
								try {
									getTreeLock().wait(10);
								} catch (InterruptedException e) {
									break;
								}
							}
						} 
					} else {
						// On the event thread this loop takes over dispatching, so events keep
						// flowing while this call is still on the stack. It ends once one of the
						// dispatched events has hidden the dialog.
						EventQueue q = getToolkit().getSystemEventQueue();
						while (isVisible()) {
							AWTEvent event = q.getNextEvent();
							Object source = event.getSource();
							
							boolean fromOwner = isOwnedBy(source);
							
							// A listener's exception goes where the event thread sends it, and the
							// loop goes on.
							try {
								// Active events run themselves, and paint events always reach
								// their component. Events that are neither and have no Component
								// source are dropped.
								if (event instanceof ActiveEvent) {
									((ActiveEvent)event).dispatch();
								} else if (event instanceof PaintEvent) {
									((Component) source).dispatchEvent(event);
								} else if (source instanceof Component) {
									// Only mouse and key events whose source is an owner window
									// are skipped; other events of the owners are still
									// dispatched.
									if ((event instanceof MouseEvent) || (event instanceof KeyEvent)) {
										if (fromOwner) {
											continue;
										}
										dispatchTo((Component)source, event);
									} else {
										((Component)source).dispatchEvent(event);
									}
								}
							} catch (RuntimeException ex) {
								Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
							}
						}
					}
				} catch (Exception ex) {
					// An exception that escapes the loop, such as an interrupt in getNextEvent,
					// ends it and is only logged; the menu bar is still re-enabled below.
					logger.warn("Exception in EventDispatching.", ex);
				}
				
				if (frame != null) {
					frame.getJMenuBar().setEnabled(true);
				}	
			}

			visibilityChanging = false;
			
		} else {
			// Without an owner there is nothing to disable, so a modal dialog switches permanently
			// to DOCUMENT_MODAL and uses the built-in modal showing.
			if ((parent == null) && ((modality == PARENT_MODAL) || (modality == DOCUMENT_MODAL))) {
				setModality(BaseDialog.DOCUMENT_MODAL);
				setModal(true);
			}
			super.setVisible(aFlag);
			visibilityChanging = false;
		}
	}

	/**
	 * Hook in the parent-modal loop; mouse and key events not skipped as owner events pass through
	 * here.
	 */
	protected void dispatchTo(Component comp, AWTEvent event) {
		comp.dispatchEvent(event);		
	}

	/**
	 * Returns true if the source is one of the windows in this dialog's owner chain.
	 */
	private boolean isOwnedBy(Object source) {
		Window window = null;
		boolean result = false;
		if (!(source instanceof Window)) {
			return false;
		} else {
			window = (Window)source;
		}
		
		// The walk starts at the direct owner, so the dialog itself never matches, and it climbs
		// through each owner's owner to the top.
		Window parent = getOwner();
		while ((parent != null) && !result) {
			result = (window == parent);
			parent = parent.getOwner();
		}
		return result; 
	}
	
	/**
	 * One of MODELESS, PARENT_MODAL or DOCUMENT_MODAL; every constructor sets it.
	 */
	private int modality;
	
	public static final int MODELESS = 1;
	public static final int PARENT_MODAL = 2;
	public static final int DOCUMENT_MODAL = 3;

	public int getModality() {
		return modality;
	}

	public void setModality( int modality) {
		this.modality = modality;
	}
	
	void onCancel(ActionEvent event) {
		close();
	}

	/**
	 * Hides the dialog first, so window state is saved and a parent-modal owner is enabled again,
	 * then tears down the components and disposes.
	 */
	public void close() {
			setVisible(false);
			destruct();
	}
	
	/**
	 * Closes the dialog when Escape is pressed.
	 */
	protected void installEscapeKey() {
		// The input map entry under WHEN_ANCESTOR_OF_FOCUSED_COMPONENT fires while focus is
		// anywhere inside the root pane, and the action map links the key name to onCancel.
		final String CANCEL_ACTION_KEY = "CANCEL_ACTION_KEY";
		
		KeyStroke keyStroke = 
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		getRootPane().getInputMap(
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
		).put(keyStroke, CANCEL_ACTION_KEY);
		
		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onCancel(e);
			}
		};
		
		getRootPane().getActionMap().put(
			CANCEL_ACTION_KEY,
			cancelAction
		);
	}

	public void setTitle(String s) {
		String prefix ="";
		if (JfwApplication.instance != null) {
			prefix = JfwApplication.instance.getTitle();		
		}
		// The separator is added only when both are non-empty; an application title of "App"
		// with s "Edit" gives "App - " plus the translated s.
		if (!"".equals(prefix) && !"".equals(s)) {
			prefix = prefix + " - ";
		} 
		
		super.setTitle(prefix + FormatRegistry.getInstance().translate(s));
	}

	/**
	 * Unlike setTitle(String), this adds no application-title prefix.
	 */
	public void setTitle(String pattern, Object[] argument) {
		super.setTitle(FormatRegistry.getInstance().translate(pattern, argument));
	}
	
	public int getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(int answer) {
		returnValue = answer;
	}

	public void destruct() {
		// Children are torn down before dispose releases the window.
		destructChildren(this);
		dispose();
	}
	
	private void destructChildren(Container container) {
		Component[] children = container.getComponents();
		for (int i=0; i < children.length; i++) {
			// Recursion comes first, so the deepest BehaviorAware components are destructed before
			// their containers; the dialog itself is not included.
			if (children[i] instanceof Container){
				destructChildren((Container) children[i]);
			}
			if (children[i] instanceof BehaviorAware) {
				((BehaviorAware)children[i]).destruct();
			}
		}
	}
	
	public boolean isDirty(Container container) {
		return TextBehavior.isDirty(container);
	}

	public void pack() {
		super.pack();
		// Every pack is followed by the screen-size clamp.
		packToMaxWindowSize();
	}
	public void packToMaxWindowSize() {
    	Rectangle scrWin = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

    	Rectangle dialogWin = getBounds(); 

     	if (dialogWin.width > scrWin.width) { // too wide: make room for a horizontal scrollbar
     		// For example, with 1920x1040 maximum window bounds, a 2000x500 dialog becomes 1920
     		// wide and 500 plus the horizontal ScrollBar's preferred height high.
     		dialogWin = new Rectangle(scrWin.width, dialogWin.height + new ScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height);
     	}
        if (dialogWin.height > scrWin.height) { // too high: make room for a vertical scrollbar
        	dialogWin = new Rectangle(dialogWin.width + new ScrollBar(JScrollBar.VERTICAL).getPreferredSize().width, scrWin.height);
        }
        // the vertical scrollbar may have widened the dialog again
     	if (dialogWin.width > scrWin.width) {
     		dialogWin = new Rectangle(scrWin.width, dialogWin.height);
     	}
       
     	// Rectangle(width, height) has its origin at 0,0, so a clamped dialog is also moved to the
     	// top-left corner, while an unchanged one keeps its place.
     	if (!dialogWin.equals(getBounds())) {
     		setBounds(dialogWin);
     	}
	}
	}
