package ch.talterio.jfw.crypt;

import ch.talterio.jfw.cipher.JfwCipher;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JfwCryptInputStream extends FilterInputStream {
	public JfwCryptInputStream(InputStream in, JfwCipher cipher) throws IOException {
		super(in);
	}
}
