/*
 * Wraps an input stream so that reading from it yields bytes decrypted with AES, using the fixed
 * KEY and TRANSFORMATION.
 */
package ch.talterio.jfw.cipher;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the data of a JFW file (AES with the format's fixed key).
 */
public class JfwCipher {
	public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	public static final byte[] KEY = {
		'j', 'f', 'w', '-', 'f', 'i', 'l', 'e', '-', 'f', 'o', 'r', 'm', 'a', 't', '1'
	};

	/**
	 * Builds a new Cipher on each call; a GeneralSecurityException is rethrown as an IOException
	 * that carries only its text.
	 */
	public InputStream decrypt(InputStream in) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new CipherInputStream(in, cipher);
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString());
		}
	}
}
