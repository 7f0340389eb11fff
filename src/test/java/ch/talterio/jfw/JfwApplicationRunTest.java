/*
 * Starts AppRunner in fresh JVMs with a temporary program directory and user directory. It checks
 * what survives between two runs (settings files, window bounds, old console logs), and that an
 * uncaught event-thread exception ends the process with status 1 after a message box.
 */
package ch.talterio.jfw;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Whole runs in child JVMs: settings and window state from one run to the next, fatal errors. */
public class JfwApplicationRunTest {
	File tmp, user;
	String output;

	int run(String mode, String arg) throws Exception {
		Thread.sleep(1100); // a new console log name each run
		ProcessBuilder pb = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"), AppRunner.class.getName(), mode, user.getPath(),
			"programDir=" + tmp, arg });
		File out = new File(tmp, "out.txt");
		pb.redirectErrorStream(true);
		pb.redirectOutput(out);
		Process p = pb.start();
		// A run that hangs is killed after 30 seconds; the output is read first, so the failing
		// assertion shows it.
		boolean ended = p.waitFor(30, TimeUnit.SECONDS);
		if (!ended)
			p.destroyForcibly().waitFor();
		output = new String(Files.readAllBytes(out.toPath()));
		assertTrue(output, ended);
		return p.exitValue();
	}

	void setUp() throws Exception {
		tmp = Files.createTempDirectory("jfwrun").toFile();
		user = new File(tmp, "user");
		user.mkdirs();
	}

	String log(String name) {
		return "console_" + name + ".log";
	}

	@Test
	public void settingsAndWindowStateLastToTheNextRun() throws Exception {
		setUp();
		Files.write(new File(tmp, "settings.properties").toPath(), "b=3\n".getBytes());
		Files.write(new File(tmp, "appsettings.properties").toPath(), "updaterproxymode=no_proxy\n".getBytes());
		// A log stamped yesterday at 15:00:00 is recent enough to survive the age-based cleanup,
		// while the much older logs are not.
		String recent = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)) + "150000";
		new File(user, log("20000101120000")).createNewFile();
		new File(user, log(recent)).createNewFile();
		assertEquals(output, 0, run("save", "x"));
		assertTrue(output, output.contains("b=3 proxy=no_proxy"));
		assertTrue(new String(Files.readAllBytes(new File(tmp, "appsettings.properties").toPath())).contains("updaterproxymode=no_proxy"));

		// next run: an unreadable settings file leaves the defaults, a bad keepoldlogs deletes by age
		File settings = new File(tmp, "settings.properties");
		// Replacing the settings file by a directory of the same name makes it unreadable.
		settings.delete();
		settings.mkdir();
		new File(user, log("20000102120000")).createNewFile();
		assertEquals(output, 0, run("restore", "keepoldlogs=abc"));
		assertTrue(output, output.contains("b=2 proxy=no_proxy"));
		assertTrue(output, output.contains("frame=java.awt.Rectangle[x=30,y=40,width=300,height=200] form=java.awt.Rectangle[x=60,y=70,width=250,height=150]"));
		String[] logs = user.list();
		Arrays.sort(logs);
		// Left are the recent log, the two runs' console logs and the user settings file; both old
		// logs are gone.
		assertEquals(4, logs.length);
		assertEquals(log(recent), logs[0]);
		assertTrue(new File(user, UserSettings.FILE_NAME).exists());
	}

	@Test
	public void uncaughtExceptionOnTheEventThreadEndsWithStatusOne() throws Exception {
		setUp();
		assertEquals(output, 1, run("crash", "x"));
		assertTrue(output, output.contains("BOX") && output.indexOf("boom", output.indexOf("BOX")) > 0);
		String[] logs = user.list();
		Arrays.sort(logs);
		// The first name in sorted order is the console log, which records the error.
		String text = new String(Files.readAllBytes(new File(user, logs[0]).toPath()));
		assertTrue(text, text.contains("Fatal Application Error") && text.contains("IllegalStateException: boom"));

		// With develop, the fatal error is printed to the output and no message box appears.
		assertEquals(output, 1, run("crash", "develop"));
		assertTrue(output, output.contains("Fatal Application Error"));
		assertFalse(output, output.contains("BOX"));
	}
}
