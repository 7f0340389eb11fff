package ch.talterio.jfw.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TitleBar extends JPanel {
	public TitleBar() {
		// With BorderLayout, each child takes a side or the center.
		super(new BorderLayout());
		// a margin around the title field and the close button where the bar itself can be grabbed
		setBorder(new EmptyBorder(3, 3, 3, 3));
	}
}
