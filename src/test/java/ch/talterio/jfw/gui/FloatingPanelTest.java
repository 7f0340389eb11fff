package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import ch.talterio.jfw.init.Initializer;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Drives a FloatingPanel in a split pane with the robot through floating, docking at each edge,
 * closing and restoring. Each step starts from the state the one before left, so their order
 * matters.
 */
public class FloatingPanelTest extends RobotFixture {
	FloatingPanel panel;
	JSplitPane split;

	@Test
	public void floatsSnapsDocksClosesAndRestores() throws Exception {
		edt(new Runnable() {
			public void run() {
				Initializer.getInstance().initialize();
				panel = new FloatingPanel("Tools");
				panel.add(new JTextArea("tool content"), BorderLayout.CENTER);
				split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, new JTextArea("document"));
				// The panel's 200 pixels here are the size each later dock has to bring back.
				split.setDividerLocation(200);
				frame = new JFrame("FloatingPanelTest");
				frame.getContentPane().add(split);
				frame.setBounds(100, 100, 700, 600);
				frame.setVisible(true);
			}
		});
		// Screen positions are read only after the frame has been shown and laid out.
		idle();
		assertEquals("Tools", panel.getTitle());
		Rectangle pane = new Rectangle(split.getLocationOnScreen(), split.getSize());
		Point center = new Point((int) pane.getCenterX(), (int) pane.getCenterY());
		// These are points 10 pixels inside the right, top, bottom and left edges, in that order.
		// The loop below relies on this index order.
		Point[] strips = { new Point(pane.x + pane.width - 10, center.y), new Point(center.x, pane.y + 10),
				new Point(center.x, pane.y + pane.height - 10), new Point(pane.x + 10, center.y) };
		// before any floating window exists
		dragAlongTitleBar(pane);
		for (int i = 0; i < strips.length; i++) {
			// dragged out of the split pane: floats in its own window
			drag(grabPoint(), center);
			// This is taken after floating, so it can be checked to be hidden once the panel docks
			// again.
			Window window = SwingUtilities.getWindowAncestor(panel);
			assertTrue(panel.isDetached());
			assertTrue(window != frame && window.isVisible());
			// dragged into the strip along an edge: docks there on release, at the saved size
			drag(grabPoint(), strips[i]);
			assertTrue(panel.isDocked());
			assertSame(frame, SwingUtilities.getWindowAncestor(panel));
			assertFalse(window.isVisible());
			// Indexes 1 and 2 are the top and bottom strips, which stack the panel vertically.
			boolean vertical = i == 1 || i == 2;
			assertEquals(vertical ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, split.getOrientation());
			// Right and bottom docks make the panel the second component; top and left docks make
			// it the first.
			assertSame(panel, i == 0 || i == 2 ? split.getRightComponent() : split.getLeftComponent());
			// the split pane's border costs a pixel or two per dock
			int extent = vertical ? panel.getHeight() : panel.getWidth();
			// Docking keeps the 200-pixel divider width, less the border loss; e.g. 198 passes and
			// 190 fails.
			assertTrue(extent > 190 && extent <= 200);
		}
		// and once the hidden window exists
		dragAlongTitleBar(pane);
		// the close button hides the docked panel, restoreLayout shows it again
		click(find(panel, IconButton.class, null));
		assertFalse(panel.isVisible());
		restore();
		assertTrue(panel.isShowing());
		// The panel comes back at about its docked width, not collapsed.
		assertTrue(panel.getWidth() > 190);
		// and the same for a floating one
		drag(grabPoint(), center);
		Window window = SwingUtilities.getWindowAncestor(panel);
		click(find(panel, IconButton.class, null));
		assertFalse(window.isVisible());
		restore();
		assertTrue(window.isVisible() && panel.isShowing());
	}

	@Test
	public void dialogPanelIgnoresHoverAndDisabledDrag() throws Exception {
		// This is an array so the anonymous handler can hand the exception back. It collects what
		// goes wrong on the event thread during the drag, which would not fail the test otherwise.
		final Throwable[] thrown = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown[0] = e;
			}
		});
		edt(new Runnable() {
			public void run() {
				Initializer.getInstance().initialize();
				panel = new FloatingPanel("Tools");
				// A disabled panel must ignore the drag and stay docked.
				panel.setEnabled(false);
				split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panel, new JTextArea("document"));
				frame = new JFrame();
				// The panel lives in a dialog, and the frame is only its owner. Disposing the
				// frame after the test also disposes the dialog.
				JDialog dialog = new JDialog(frame);
				dialog.getContentPane().add(split);
				dialog.setBounds(100, 100, 700, 600);
				dialog.setVisible(true);
			}
		});
		idle();
		// the drag starts with a move over the title bar; a disabled panel stays docked
		Point from = grabPoint();
		drag(from, new Point(from.x + 300, from.y + 300));
		// The handler is reset before asserting, so a failure leaves no handler behind for later
		// tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(thrown[0]);
		assertSame(panel, split.getLeftComponent());
	}

	/** The drag leaves the dock inside the top strip, so the panel docks at the top. */
	private void dragAlongTitleBar(Rectangle pane) {
		Point from = grabPoint();
		drag(from, new Point(pane.x + pane.width - 10, from.y));
		// A top dock makes the panel the first component of a vertical split.
		assertSame(panel, split.getLeftComponent());
		assertEquals(JSplitPane.VERTICAL_SPLIT, split.getOrientation());
	}

	private void restore() throws Exception {
		edt(new Runnable() {
			public void run() {
				panel.restoreLayout();
			}
		});
		idle();
	}

	/** A point in the title bar's margin above the title field. */
	private Point grabPoint() {
		Point p = panel.getLocationOnScreen();
		Insets insets = panel.getInsets();
		return new Point(p.x + insets.left + 20, p.y + insets.top + 1);
	}
}
