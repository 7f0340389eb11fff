/*
 * Reports a component's ContextMenu, whether that menu is enabled, and a double-click flag.
 */
package ch.talterio.jfw.gui;

public interface Bindable {
	ContextMenu getContextPopupMenu();

	boolean isContextMenuEnabled();

	boolean getDoubleClickTriggersDefaultAction();
}
