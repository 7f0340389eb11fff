package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

import org.junit.Test;

public class AutoDividerSplitPaneTest {
	AutoDividerSplitPane split;
	JLabel left = new JLabel("left");
	JLabel right = new JLabel("right");

	@Test
	public void dividerHidesWhileASideIsEmpty() throws Exception {
		DialogRobot robot = new DialogRobot();
		DialogRobot.edt(new Runnable() {
			public void run() {
				split = new AutoDividerSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
				split.setDividerSize(9);
				JFrame frame = new JFrame("split");
				frame.getContentPane().add(split);
				frame.setBounds(100, 100, 400, 300);
				frame.setVisible(true);
				split.setRightComponent(null);
			}
		});
		robot.idle();
		assertEquals(0, split.getDividerSize());
		assertEquals(split.getWidth() - split.getInsets().left - split.getInsets().right, left.getWidth());
		DialogRobot.edt(new Runnable() {
			public void run() {
				// a second empty side keeps the size saved before
				split.setLeftComponent(null);
				split.setLeftComponent(left);
				split.setRightComponent(right);
			}
		});
		robot.idle();
		assertEquals(9, split.getDividerSize());
		assertTrue(right.isShowing());
		assertEquals(9, right.getX() - left.getX() - left.getWidth());
	}
}
