package ch.talterio.jfw.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;

import javax.swing.JDialog;

/**
 * A window that holds forms and is no frame; JfwApplication keeps its bounds from one run to the
 * next. It has the constructors a BaseDialog passes on to its window.
 */
public class ParentForm extends JDialog {
	/**
	 * Both constructors pass every argument to JDialog unchanged; the owner's type selects which
	 * one is used.
	 */
	public ParentForm(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}
	public ParentForm(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}
}
