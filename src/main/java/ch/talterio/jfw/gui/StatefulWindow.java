package ch.talterio.jfw.gui;

public interface StatefulWindow {
}
