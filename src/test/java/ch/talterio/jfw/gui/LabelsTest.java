package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import ch.talterio.jfw.actions.ActionRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

public class LabelsTest {
	private static final String KEY = "_jfwDateChooser.todayButton";
	private JFrame frame;
	private JTextField focusHolder;
	private Robot robot;

	/** Shows the components, one per row under a text field that holds the focus. */
	private void show(final Component[] comps, final String shot) throws Exception {
		robot = new Robot();
		robot.setAutoDelay(30);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("LabelsTest");
				JPanel p = new JPanel(new GridLayout(comps.length + 1, 1, 4, 4));
				focusHolder = new JTextField("focus");
				p.add(focusHolder);
				for (int i = 0; i < comps.length; i++)
					p.add(comps[i]);
				frame.getContentPane().add(p);
				frame.setSize(260, 36 * (comps.length + 1));
				frame.setLocation(20, 20);
				frame.setVisible(true);
				frame.toFront();
				focusHolder.requestFocusInWindow();
			}
		});
		robot.waitForIdle();
		robot.delay(300);
		Rectangle r = new Rectangle(frame.getLocationOnScreen(), frame.getSize());
		ImageIO.write(robot.createScreenCapture(r), "png", new File("/tmp/labels-" + shot + ".png"));
	}

	private void click(Component c) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		robot.mousePress(16);
		robot.mouseRelease(16);
		robot.waitForIdle();
		robot.delay(200);
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (frame != null)
					frame.dispose();
			}
		});
	}

	@Test
	public void formLabelShowsTranslatedTextWithColon() throws Exception {
		FormLabel key = new FormLabel(KEY);
		FormLabel plain = new FormLabel("Name", SwingConstants.RIGHT);
		FormLabel colon = new FormLabel("Time: now");
		FormLabel empty = new FormLabel("");
		show(new Component[] { key, plain, colon, empty }, "formlabel");
		assertEquals("Today:", key.getText());
		assertEquals("Name:", plain.getText());
		assertEquals("Time: now", colon.getText());
		assertEquals("", empty.getText());
		assertTrue(key.isShowing());
	}

	@Test
	public void colonRules() {
		assertEquals("Name", new FormLabel("Name", false).getText());
		assertEquals("Today:", new FormLabel(KEY, true).getText());
		assertEquals("Name:", new FormLabel("Name", null, SwingConstants.LEFT).getText());
		assertEquals("a:b", new FormLabel("a:b").getText());
		assertEquals("Ends:", new FormLabel("Ends:").getText());
		FormLabel l = new FormLabel();
		assertEquals("", l.getText());
		l.setText("Name");
		assertEquals("Name:", l.getText());
		l.setColonSuffix(false);
		l.setText(KEY);
		assertEquals("Today", l.getText());
		l.setRawText(KEY);
		assertEquals(KEY, l.getText());
		l.setColonSuffix(true);
		l.setText(null);
		assertEquals("", l.getText());
		assertEquals("", new FormLabel(new ImageIcon(new BufferedImage(8, 8, 2))).getText());
	}

	@Test
	public void titleAreaShowsWrappedReadOnlyTitle() throws Exception {
		final TitleArea key = new TitleArea();
		key.setText(KEY);
		TitleArea longTitle = new TitleArea();
		longTitle.setText("A long plain title that has to wrap onto a second line");
		TitleArea empty = new TitleArea();
		empty.setText(null);
		TitleField field = new TitleField();
		field.setText("Title field");
		show(new Component[] { key, longTitle, empty, field }, "titlearea");
		assertEquals("Today", key.getText());
		assertEquals("", empty.getText());
		Rectangle first = longTitle.modelToView(0);
		Rectangle last = longTitle.modelToView(longTitle.getDocument().getLength());
		assertTrue("wrapped", last.y > first.y);
		assertFalse("read-only through TextBehavior.apply", key.isEditable());
		assertFalse(key.isFocusable());
		click(key);
		assertTrue("focus stays", focusHolder.isFocusOwner());
		Color fg = UIManager.getColor("InternalFrame.activeTitleForeground");
		Color bg = UIManager.getColor("InternalFrame.activeTitleBackground");
		assertEquals(fg, field.getForeground());
		assertEquals(bg, field.getBackground());
		assertEquals(fg, key.getForeground());
		assertEquals(bg, key.getBackground());
		key.setDirty(true);
		assertFalse(key.isDirty());
	}

	@Test
	public void iconButtonShowsTranslatedTextOrIcon() throws Exception {
		ImageIcon icon = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB));
		IconButton key = new IconButton(KEY);
		IconButton less = new IconButton("<");
		IconButton iconButton = new IconButton(icon);
		show(new Component[] { key, less, iconButton }, "iconbutton");
		assertEquals("Today", key.getText());
		assertEquals("<", less.getText());
		assertSame(icon, iconButton.getIcon());
	}

	@Test
	public void actionButtonsShareOneActionAndTakeNoFocus() throws Exception {
		final ActionButton a = new ActionButton();
		final ActionButton b = new ActionButton();
		a.setText("A");
		b.setText("B");
		show(new Component[] { a, b }, "actionbutton");
		assertSame(a.getAction(), b.getAction());
		assertSame(ActionRegistry.getAction(Class.forName("ch.talterio.jfw.Q.$A")), a.getAction());
		click(a);
		assertTrue("focus stays", focusHolder.isFocusOwner());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				a.getAction().setEnabled(false);
			}
		});
		assertFalse(a.isEnabled());
		assertFalse(b.isEnabled());
	}

	public static class OneAction extends AbstractAction {
		public void actionPerformed(java.awt.event.ActionEvent e) {
		}
	}

	public static class OtherAction extends OneAction {
	}

	@Test
	public void registryGivesOneInstancePerClass() {
		assertSame(ActionRegistry.getAction(OneAction.class), ActionRegistry.getAction(OneAction.class));
		assertNotSame(ActionRegistry.getAction(OneAction.class), ActionRegistry.getAction(OtherAction.class));
		assertTrue(ActionRegistry.getAction(OtherAction.class) instanceof OtherAction);
	}
}
