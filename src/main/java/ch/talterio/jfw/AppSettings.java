package ch.talterio.jfw;

public class AppSettings {
	public static AppSettings getInstance() {
		return null;
	}
	public String getValue(String key) {
		return null;
	}
	public void save() {
	}
}
