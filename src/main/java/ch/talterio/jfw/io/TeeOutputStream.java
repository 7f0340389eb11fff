package ch.talterio.jfw.io;

import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends OutputStream {
	public TeeOutputStream(OutputStream first, OutputStream second) {
	}
	public void write(int b) throws IOException {
	}
}
