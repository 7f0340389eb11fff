package ch.talterio.jfw.crypt;

import ch.talterio.jfw.cipher.JfwCipher;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JFW file: the marker HEADER, then data the JfwCipher decrypts.
 */
public class JfwCryptInputStream extends FilterInputStream {
	public static final byte[] HEADER = { 'J', 'F', 'W', 0 };

	public JfwCryptInputStream(InputStream in, JfwCipher cipher) throws IOException {
		super(in);
		// Read from the raw stream, so the header is never decrypted. End of stream (-1) also
		// fails. A byte is sign-extended, so header bytes must stay below 128 to match.
		for (int i = 0; i < HEADER.length; i++) {
			if (in.read() != HEADER[i])
				throw new IOException("Not a JFW File");
		}
		// Replaces the filtered stream, so every later read goes through decryption.
		this.in = cipher.decrypt(in);
	}
}
