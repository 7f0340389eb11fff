package ch.talterio.jfw.tools;

public class JfwWindowsNative {
	public static String getString(String key, String value) {
		return null;
	}
	public static int getDWord(String key, String value) {
		return -1;
	}
	public static int getPhysicalMemorySize() {
		return -1;
	}
}
