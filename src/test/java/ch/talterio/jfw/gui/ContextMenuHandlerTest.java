/*
 * Checks with a robot that the context menu opens on a right click. It also checks that the
 * default action runs on a double click and on Enter, only while the action is enabled and double
 * click is allowed, and that a field without a menu uses the nearest Bindable ancestor's menu.
 */
package ch.talterio.jfw.gui;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import org.junit.Test;

public class ContextMenuHandlerTest extends RobotFixture {
	int runs;
	AbstractAction open = new AbstractAction("open") {
		public void actionPerformed(ActionEvent e) {
			runs++;
		}
	};

	@Test
	public void popupAndDefaultActionByDoubleClickAndEnter() throws Exception {
		ContextMenu menu = new ContextMenu() {
			public Action getDefaultAction() {
				return open;
			}
		};
		menu.add(open);
		JfwTextField field = new JfwTextField(10);
		field.setContextPopupMenu(menu);
		field.setContextMenuEnabled(true);
		field.setDoubleClickTriggersDefaultAction(true);
		JPanel panel = new JPanel();
		panel.add(field);
		show(panel);

		// The first left click gives the field focus, so Enter and Escape go to it later.
		click(field, InputEvent.BUTTON1_DOWN_MASK, 1);
		click(field, InputEvent.BUTTON3_DOWN_MASK, 1);
		assertTrue(menu.isVisible());
		key(0, KeyEvent.VK_ESCAPE);
		assertFalse(menu.isVisible());
		click(field, InputEvent.BUTTON1_DOWN_MASK, 2);
		// Only the double click has run the action so far.
		assertEquals(1, runs);
		key(0, KeyEvent.VK_ENTER);
		assertEquals(2, runs);

		// a disabled default action runs neither way
		open.setEnabled(false);
		click(field, InputEvent.BUTTON1_DOWN_MASK, 2);
		key(0, KeyEvent.VK_ENTER);
		assertEquals(2, runs);
		// nor does a double click when the field does not allow it
		open.setEnabled(true);
		field.setDoubleClickTriggersDefaultAction(false);
		click(field, InputEvent.BUTTON1_DOWN_MASK, 2);
		assertEquals(2, runs);
	}

	@Test
	public void fieldWithoutMenuUsesNearestBindableAncestor() throws Exception {
		Host outer = new Host();
		Host inner = new Host();
		inner.defaultAction = open;
		FormattedField field = new FormattedField("x");
		field.setContextMenuEnabled(true);
		field.setDoubleClickTriggersDefaultAction(true);
		JPanel plain = new JPanel();
		plain.add(field);
		inner.add(plain);
		outer.add(inner);
		show(outer);
		// The plain panel between them is skipped; inner, the nearest Bindable, supplies the menu,
		// not outer.
		assertSame(inner.menu, field.getContextPopupMenu());

		click(field, InputEvent.BUTTON1_DOWN_MASK, 1);
		click(field, InputEvent.BUTTON3_DOWN_MASK, 1);
		assertTrue(inner.menu.isVisible());
		assertFalse(outer.menu.isVisible());
		key(0, KeyEvent.VK_ESCAPE);
		click(field, InputEvent.BUTTON1_DOWN_MASK, 2);
		key(0, KeyEvent.VK_ENTER);
		// Both the double click and Enter ran inner's default action.
		assertEquals(2, runs);
	}

	/**
	 * A panel that always offers its menu and allows a double click to run the default action.
	 */
	static class Host extends JPanel implements Bindable {
		Action defaultAction;
		ContextMenu menu = new ContextMenu() {
			public Action getDefaultAction() {
				return defaultAction;
			}
		};

		Host() {
			menu.add("item");
		}
		public ContextMenu getContextPopupMenu() {
			return menu;
		}
		public boolean isContextMenuEnabled() {
			return true;
		}
		public boolean getDoubleClickTriggersDefaultAction() {
			return true;
		}
	}
}
