/*
 * Checks that AutoDividerSplitPane shows no divider while either side is null, and returns to its
 * last divider size once both sides are set.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

import org.junit.Test;

public class AutoDividerSplitPaneTest extends RobotFixture {
	AutoDividerSplitPane split;
	JLabel left = new JLabel("left");
	JLabel right = new JLabel("right");

	@Test
	public void dividerHidesWhileASideIsEmpty() throws Exception {
		edt(new Runnable() {
			public void run() {
				// built with an empty side: no divider until both sides are set
				split = new AutoDividerSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, null);
				assertEquals(0, split.getDividerSize());
				split.setRightComponent(right);
				assertEquals(UIManager.getInt("SplitPane.dividerSize"), split.getDividerSize());
				split.setDividerSize(9);
				frame = new JFrame("split");
				frame.getContentPane().add(split);
				frame.setBounds(100, 100, 400, 300);
				frame.setVisible(true);
				split.setRightComponent(null);
			}
		});
		idle();
		assertEquals(0, split.getDividerSize());
		// With the right side gone, the left label takes the whole width inside the insets.
		assertEquals(split.getWidth() - split.getInsets().left - split.getInsets().right, left.getWidth());
		edt(new Runnable() {
			public void run() {
				// a second empty side keeps the size saved before
				split.setLeftComponent(null);
				// Clearing a second side while the divider is already hidden must not overwrite
				// the saved 9 with 0.
				split.setLeftComponent(left);
				split.setRightComponent(right);
			}
		});
		idle();
		assertEquals(9, split.getDividerSize());
		assertTrue(right.isShowing());
		// The gap between the two sides is exactly the restored divider size.
		assertEquals(9, right.getX() - left.getX() - left.getWidth());
	}
}
