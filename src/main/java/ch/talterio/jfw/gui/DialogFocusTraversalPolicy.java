/*
 * A LayoutFocusTraversalPolicy that adds and overrides nothing.
 */
package ch.talterio.jfw.gui;

import javax.swing.LayoutFocusTraversalPolicy;

public class DialogFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
}
