package ch.talterio.jfw.monitor;

public class MemoryWatcher extends Thread {
	public void stopWatching() {
	}
}
