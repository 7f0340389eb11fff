package ch.talterio.jfw.gui;

import javax.swing.JDialog;

public class ParentForm extends JDialog {
}
