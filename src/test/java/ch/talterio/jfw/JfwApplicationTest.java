/*
 * Builds one JfwApplication for the whole class from prepared files: three old console logs, an
 * encrypted settings file, and two jars whose manifests carry the version data and class path. It
 * then checks what the application read, the console log, the splash window and the state
 * dispatch, and that a second application cannot be made.
 */
package ch.talterio.jfw;

import static org.junit.Assert.*;

import ch.talterio.jfw.cipher.JfwCipher;
import ch.talterio.jfw.config.ApplicationProperties;
import ch.talterio.jfw.crypt.JfwCryptInputStream;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** One application for this JVM: arguments, files, version, splash and states. */
public class JfwApplicationTest {
	static File tmp, user;
	static String hourBefore;
	static JfwApplication app;

	@BeforeClass
	public static void start() throws Exception {
		tmp = Files.createTempDirectory("jfwapp").toFile();
		user = new File(tmp, "user");
		user.mkdirs();
		// Logs named for three successive years; keepoldlogs=1 should leave only the newest of
		// them.
		for (int i = 0; i < 3; i++)
			new File(user, "console_200" + i + "0101120000.log").createNewFile();
		// The settings file is the cipher's header followed by the AES-encrypted text b=3, which
		// must override the default b=2.
		Cipher c = Cipher.getInstance(JfwCipher.TRANSFORMATION);
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(JfwCipher.KEY, "AES"));
		FileOutputStream out = new FileOutputStream(new File(tmp, "settings.jfw"));
		out.write(JfwCryptInputStream.HEADER);
		out.write(c.doFinal("b=3\n".getBytes("ISO-8859-1")));
		out.close();
		File appJar = jar("app.jar", "Version: 1.2.3\nProductRelease: 7.1\nBuild-Nr: 42\n");
		// The launcher jar, appended to java.class.path, points through its Class-Path to the app
		// jar, whose manifest supplies the version, release and build number.
		File launcher = jar("jfw-launcher.jar", "Class-Path: " + appJar.getPath() + "\n");
		System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + launcher);
		ApplicationProperties defaults = new ApplicationProperties();
		defaults.setProperty("a", "1");
		defaults.setProperty("b", "2");
		// Taken before construction, so the stamp check below still passes when the hour turns
		// during start-up.
		hourBefore = new SimpleDateFormat("yyyyMMddHH").format(new Date());
		app = new JfwApplication(new String[] { "programDir=" + tmp, "keepoldlogs=1", "memWatch", "mode=test", "flag" },
			JfwApplicationTest.class, "Test", user.getPath(), defaults, "settings.jfw", null, false);
	}

	static File jar(String name, String manifest) throws Exception {
		File f = new File(tmp, name);
		new JarOutputStream(new FileOutputStream(f),
			new Manifest(new java.io.ByteArrayInputStream(("Manifest-Version: 1.0\n" + manifest).getBytes()))).close();
		return f;
	}

	@Test
	public void startsFromArgumentsAndFiles() throws Exception {
		assertEquals("test", app.getArg("mode"));
		assertTrue(app.hasArg("flag"));
		// mode has a value, so it is reachable through getArg but does not count as a bare flag.
		assertFalse(app.hasArg("mode"));
		assertEquals("1", app.getProperty("a"));
		assertEquals("3", app.getProperty("b"));
		assertEquals("1.2.3", app.getVersion());
		assertEquals("7.1", app.getProductRelease());
		assertEquals("42", app.getBuildNumber());
		assertTrue(toList().contains(new File(tmp, "app.jar").toURI().toURL()));
		assertEquals("Metal", UIManager.getLookAndFeel().getID());

		// the console log in the user directory, named with the 24-hour clock; keepoldlogs=1 kept the newest old log
		File console = new File(app.getConsoleFile());
		assertEquals(user, console.getParentFile());
		String hourAfter = new SimpleDateFormat("yyyyMMddHH").format(new Date());
		// The 10 characters after console_ are the stamp's yyyyMMddHH part.
		String stamp = console.getName().substring(8, 18);
		assertTrue(stamp, stamp.equals(hourBefore) || stamp.equals(hourAfter));
		String[] logs = user.list();
		Arrays.sort(logs);
		assertEquals(Arrays.asList(new String[] { "console_20020101120000.log", console.getName() }), Arrays.asList(logs));
		String text = "";
		// Polls for up to 5 seconds (50 × 100 ms) until the memory watcher started by memWatch has
		// written its first line to the console log.
		for (int i = 0; i < 50 && text.indexOf("Memory in use") < 0; i++) {
			Thread.sleep(100);
			text = new String(Files.readAllBytes(console.toPath()));
		}
		assertTrue(text.indexOf("Memory in use") >= 0);

		try {
			// A second application in the same JVM is refused, and the first stays the instance.
			new JfwApplication(null, JfwApplicationTest.class, "Again", null, null, null, null, true);
			fail();
		} catch (InstantiationException e) {
			assertSame(app, JfwApplication.instance);
		}
	}

	static ArrayList toList() {
		ArrayList l = new ArrayList();
		for (java.util.Iterator i = app.getClassPathUrls(); i.hasNext();)
			l.add(i.next());
		return l;
	}

	@Test
	public void splashShowsProgressUntilHidden() throws Exception {
		JWindow first = showingSplash();
		// the splash of the start is brought forward with the new maximum
		app.showSplash(10);
		app.setProgress(4);
		// The progress bar is the second component of the splash content pane.
		JProgressBar bar = (JProgressBar) first.getContentPane().getComponent(1);
		assertEquals(10, bar.getMaximum());
		assertEquals(4, bar.getValue());
		app.hideSplash(true);
		assertNull(showingSplash());
		assertFalse(first.isDisplayable());
		// a new splash takes the maximum it is shown with
		app.showSplash(8);
		JWindow second = showingSplash();
		assertEquals(8, ((JProgressBar) second.getContentPane().getComponent(1)).getMaximum());
		app.hideSplash(true);
		assertNull(showingSplash());
	}

	/**
	 * Reads the windows on the event thread and returns a showing JWindow (the last one found) or
	 * null.
	 */
	static JWindow showingSplash() throws Exception {
		final JWindow[] splash = new JWindow[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++)
					if (w[i] instanceof JWindow && w[i].isShowing())
						splash[0] = (JWindow) w[i];
			}
		});
		return splash[0];
	}

	static class Recorder implements ApplicationListener {
		String states = "";
		boolean agree = true;
		public boolean canDispatch() { return agree; }
		public void applyState(int state) { states += state; }
	}

	/**
	 * second, registered for state 1, replaces first, so state 1 reaches only second. The listener
	 * sees every state, giving 121. After unregistering, state 1 reaches only the listener.
	 */
	@Test
	public void statesReachHandlerAndListeners() {
		Recorder first = new Recorder(), second = new Recorder(), all = new Recorder();
		app.registerHandler(first, 1);
		app.registerHandler(second, 1);
		app.registerListener(all);
		app.applyState(1);
		app.applyState(2);
		app.unregisterHandler(1);
		app.applyState(1);
		assertEquals("", first.states);
		assertEquals("1", second.states);
		assertEquals("121", all.states);
		assertTrue(app.canDispatch());
		// One handler that refuses is enough to make canDispatch false.
		app.registerHandler(first, 3);
		first.agree = false;
		assertFalse(app.canDispatch());
	}
}
