/*
 * A daemon thread that logs the heap in use (total minus free) and the maximum, both in KB, every
 * ten seconds until it is stopped.
 */
package ch.talterio.jfw.monitor;

import org.apache.log4j.Logger;

/**
 * Logs the memory in use at intervals until stopWatching() is called.
 */
public class MemoryWatcher extends Thread {
	public static final long INTERVAL_MILLIS = 10000;
	static final Logger LOG = Logger.getLogger("jfw.MemoryWatcher");
	private volatile boolean watching = true;

	public MemoryWatcher() {
		super("MemoryWatcher");
		setDaemon(true);
	}
	public void run() {
		while (watching) {
			Runtime rt = Runtime.getRuntime();
			LOG.info("Memory in use: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of " + rt.maxMemory() / 1024 + " KB");
			try {
				sleep(INTERVAL_MILLIS);
			} catch (InterruptedException e) {
			}
		}
	}
	public void stopWatching() {
		watching = false;
		// Interrupting wakes the sleep at once, so the loop sees the cleared flag without waiting
		// out the interval.
		interrupt();
	}
}
