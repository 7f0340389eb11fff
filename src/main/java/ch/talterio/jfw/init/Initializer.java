package ch.talterio.jfw.init;

public class Initializer {
	public static Initializer getInstance() {
		return null;
	}
	public void initialize() {
	}
}
