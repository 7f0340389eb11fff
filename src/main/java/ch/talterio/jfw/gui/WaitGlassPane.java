package ch.talterio.jfw.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Glass pane with the wait cursor that takes all mouse and key input while it is visible.
 * startWait leaves the menu bar usable, startWaitFullScreen covers the whole window.
 */
public class WaitGlassPane extends JComponent {

	private boolean fullScreen = false;
	private Component lastFocusOwner = null;

	public WaitGlassPane() {
		// With listeners the pane becomes the target of the mouse events, which are dropped.
		MouseInputAdapter mouseBlocker = new MouseInputAdapter() {
		};
		addMouseListener(mouseBlocker);
		addMouseMotionListener(mouseBlocker);
		addMouseWheelListener(mouseBlocker);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				e.consume();
			}
			public void keyReleased(KeyEvent e) {
				e.consume();
			}
			public void keyTyped(KeyEvent e) {
				e.consume();
			}
		});
		// Without this, Tab and Shift-Tab would move the focus out, past the key listener.
		setFocusTraversalKeysEnabled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void startWait() {
		start(false);
	}

	public void startWaitFullScreen() {
		start(true);
	}

	private void start(boolean full) {
		fullScreen = full;
		// Taken before the pane takes the focus, so stopWait can give it back.
		lastFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		setVisible(true);
		// Must follow setVisible, since a hidden component cannot take the focus. Key events reach
		// the listener only while the pane holds it.
		requestFocusInWindow();
	}

	public void stopWait() {
		setVisible(false);
		if (lastFocusOwner != null) {
			lastFocusOwner.requestFocusInWindow();
			// Cleared so a second stopWait does not move the focus again.
			lastFocusOwner = null;
		}
	}

	public boolean contains(int x, int y) {
		JRootPane rootPane = SwingUtilities.getRootPane(this);
		if (!fullScreen && rootPane != null && rootPane.getJMenuBar() != null) {
			JMenuBar menuBar = rootPane.getJMenuBar();
			// Converts the menu bar's bounds from its parent's coordinates to this pane's. Points
			// inside fall through to the menu bar.
			Rectangle r = SwingUtilities.convertRectangle(menuBar.getParent(), menuBar.getBounds(), this);
			if (r.contains(x, y)) {
				return false;
			}
		}
		return super.contains(x, y);
	}
}
