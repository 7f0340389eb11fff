package ch.talterio.jfw.cipher;

public class JfwCipher {
}
