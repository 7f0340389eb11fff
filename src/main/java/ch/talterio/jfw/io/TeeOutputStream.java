package ch.talterio.jfw.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Every write and flush goes to both streams.
 */
public class TeeOutputStream extends OutputStream {
	private OutputStream first;
	private OutputStream second;

	public TeeOutputStream(OutputStream first, OutputStream second) {
		this.first = first;
		this.second = second;
	}
	/**
	 * The first stream always gets the data first; if it throws, the second gets nothing of that
	 * call.
	 */
	public void write(int b) throws IOException {
		first.write(b);
		second.write(b);
	}
	public void write(byte[] b, int off, int len) throws IOException {
		first.write(b, off, len);
		second.write(b, off, len);
	}
	public void flush() throws IOException {
		first.flush();
		second.flush();
	}
	/**
	 * Closes the second stream only: the first is the console the copy is taken from.
	 */
	public void close() throws IOException {
		// Flushed first, so data buffered for the console still reaches it although that stream
		// stays open.
		flush();
		second.close();
	}
}
