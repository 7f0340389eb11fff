package ch.talterio.jfw;

public class UserSettings {
	public static UserSettings getInstance() {
		return null;
	}
	public String get(String key) {
		return null;
	}
	public void put(String key, String value) {
	}
	public void save() {
	}
}
