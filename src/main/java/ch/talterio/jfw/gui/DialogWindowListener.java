package ch.talterio.jfw.gui;

import java.awt.event.WindowAdapter;

public class DialogWindowListener extends WindowAdapter {
}
