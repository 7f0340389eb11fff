/*
 * Tests the static helpers in JfwUtil: string and number formatting, the text forms of settings
 * values, dates, font scaling, files, images, starting programs, handing work to the event thread,
 * and platform lookups. Most tests call a helper and compare the result with a fixed value. Tests
 * that touch global state, such as the default locale or the font scale, put it back afterwards.
 * The platform tests skip themselves unless JfwApplication.isOtherOs holds. The proxy test runs
 * main in a child JVM because configureProxy reads a settings file from the working directory and
 * sets system properties.
 */
package ch.talterio.jfw.tools;

import static org.junit.Assert.*;

import ch.talterio.jfw.JfwApplication;
import ch.talterio.jfw.gui.FormattedField;
import ch.talterio.jfw.gui.JfwTextField;
import ch.talterio.jfw.gui.ParentForm;
import ch.talterio.jfw.gui.ScaleExcludedComponent;
import ch.talterio.jfw.gui.ScaleExcludedContainer;
import ch.talterio.jfw.types.calendar.CalendarDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JfwUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void textAndNumberHelpers() {
		assertEquals("aa", JfwUtil.repeat("a", 2));
		assertEquals("", JfwUtil.repeat("a", 0));
		assertEquals("a_b_c_.txt", JfwUtil.sanitizeFileName("a/b:c?.txt"));
		assertEquals("a_b_c__txt", JfwUtil.sanitizeFileNameStrict("a/b-c\u00a7.txt"));
		assertEquals("abc", JfwUtil.removeChar("a-b-c", '-'));
		assertEquals("0791234567", JfwUtil.extractDigits("079 123 45 67!"));
		assertEquals("a, b", JfwUtil.joinNonEmpty("a", "b", ", "));
		assertEquals("b", JfwUtil.joinNonEmpty(null, "b", ", "));
		// The German locale fixes the grouping dot and the decimal comma, and finally restores the
		// old default so other tests keep theirs.
		Locale old = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("0042", JfwUtil.formatInteger(42, 4));
			// 12345.6 rounds to 12346, and a width of 2, below the number of digits, does not
			// shorten it.
			assertEquals("12346", JfwUtil.formatInteger(12345.6, 2));
			assertEquals(1234.5, JfwUtil.parseLocalizedDouble("1.234,5"), 0);
			// Text that cannot be parsed gives 0 rather than an exception.
			assertEquals(0, JfwUtil.parseLocalizedDouble("x"), 0);
		} finally {
			Locale.setDefault(old);
		}
		// 0123456789 weighted 5,4,3,2,7,6,5,4,3,2 sums to 174, 174 % 11 = 9
		assertEquals(2, JfwUtil.computeBankCheckDigit("123456789"));
		// 11 - 9 gives the expected check digit 2; an input one digit shorter gives -1.
		assertEquals(-1, JfwUtil.computeBankCheckDigit("12345678"));
		// Each byte is written as an upper-case pair, so -1 becomes FF. hexToBytes accepts either
		// case and returns null for an odd digit count such as three.
		assertEquals("00FF7F", JfwUtil.bytesToHex(new byte[] { 0, -1, 127 }));
		assertArrayEquals(new byte[] { 0, -1, 127 }, JfwUtil.hexToBytes("00ff7F"));
		assertNull(JfwUtil.hexToBytes("ABC"));
		// With a pivot of 50, the expected values put 98.3 in the 1900s and 5 in the 2000s, and
		// leave a year that already has four digits unchanged.
		assertEquals(1998.3, JfwUtil.expandTwoDigitYear(98.3, 50), 1e-9);
		assertEquals(2005, JfwUtil.expandTwoDigitYear(5, 50), 0);
		assertEquals(2005, JfwUtil.expandTwoDigitYear(2005, 50), 0);
		assertEquals("ab", JfwUtil.firstChars("abcd", 2));
		assertEquals("cd", JfwUtil.lastChars("abcd", 2));
		// A count of 0 gives null, not an empty string.
		assertNull(JfwUtil.firstChars("abcd", 0));
	}

	@Test
	public void settingsValuesReadBack() {
		assertEquals(new Color(255, 0, 0), JfwUtil.parseColor("0xFF0000"));
		// The 0x form is read as hex, and a leading fourth byte becomes the alpha, so 0x80 gives
		// 128. Surrounding spaces are ignored.
		assertEquals(new Color(255, 0, 0, 128), JfwUtil.parseColor(" 0x80FF0000 "));
		Color c = new Color(10, 20, 30, 40);
		assertEquals("10,20,30,40", JfwUtil.formatColor(c));
		assertEquals(c, JfwUtil.parseColor(JfwUtil.formatColor(c)));
		// An opaque colour is written with three parts only, so the alpha of 255 is dropped.
		assertEquals("10,20,30", JfwUtil.formatColor(JfwUtil.parseColor("10,20,30")));
		Font f = new Font("Dialog", Font.PLAIN, 13);
		assertEquals(f, JfwUtil.parseFont(JfwUtil.formatFont(f)));
		Rectangle r = new Rectangle(-5, 10, 300, 200);
		assertEquals("-5,10,300,200", JfwUtil.formatRectangle(r));
		assertEquals(r, JfwUtil.parseRectangle("-5,10,300,200"));
		assertEquals("de_CH", JfwUtil.formatLocale(new Locale("de", "CH")));
		assertEquals(new Locale("de", "CH"), JfwUtil.parseLocale("de_CH"));
	}

	@Test(expected = NoSuchElementException.class)
	public void colorWithTwoPartsThrows() {
		JfwUtil.parseColor("10,20");
	}

	@Test
	public void dates() {
		Date d = new Date(1700000000000L);
		assertEquals(d, JfwUtil.toDate(JfwUtil.toCalendar(d)));
		CalendarDate xmas = JfwUtil.toCalendar("24.12.2023");
		assertEquals(new CalendarDate(2023, Calendar.DECEMBER, 24), xmas);
		assertSame(xmas, JfwUtil.toCalendar(xmas));
		// An Integer is not converted and gives null.
		assertNull(JfwUtil.toCalendar(new Integer(1)));
		assertTrue(JfwUtil.compareCalendars(xmas, JfwUtil.toCalendar("25.12.2023")) < 0);
		// null sorts before any date, and two nulls compare equal.
		assertEquals(0, JfwUtil.compareCalendars(null, null));
		assertEquals(-1, JfwUtil.compareCalendars(null, xmas));
		assertEquals(1, JfwUtil.compareCalendars(xmas, null));
	}

	static class ExcludedPanel extends JPanel implements ScaleExcludedContainer {
	}

	static class ExcludedLabel extends JLabel implements ScaleExcludedComponent {
	}

	@Test
	public void scaleFontsLeavesExcludedAlone() {
		Font font = new Font("Dialog", Font.PLAIN, 10);
		JPanel root = new JPanel();
		JPanel excluded = new ExcludedPanel();
		JLabel plain = new JLabel(), inExcluded = new JLabel(), marked = new ExcludedLabel();
		FormattedField field = new FormattedField();
		JComponent[] all = { plain, inExcluded, marked, field };
		for (int i = 0; i < all.length; i++) {
			all[i].setFont(font);
		}
		root.add(plain);
		root.add(excluded);
		excluded.add(inExcluded);
		root.add(marked);
		root.add(field);
		// 10 * 1.55 = 15.5 comes out as 15, so scaled sizes are truncated, not rounded.
		JfwUtil.setFontScale(1.55);
		JfwUtil.scaleFonts(root);
		assertEquals(15, plain.getFont().getSize());
		// Children of a ScaleExcludedContainer, components marked ScaleExcludedComponent and the
		// FormattedField all keep size 10.
		assertEquals(10, inExcluded.getFont().getSize());
		assertEquals(10, marked.getFont().getSize());
		assertEquals(10, field.getFont().getSize());
		// a new FormattedField takes the scaled font, as a new JfwTextField does
		int scaled = (int) (UIManager.getFont("TextField.font").getSize() * 1.55);
		assertEquals(scaled, new JfwTextField().getFont().getSize());
		assertEquals(scaled, new FormattedField().getFont().getSize());
		// The scale is global, so it is set back to 1.0 for later tests.
		JfwUtil.setFontScale(1.0);
	}

	@Test
	public void filesAndParentForm() throws Exception {
		File target = new File(tmp.getRoot(), "a/b/c.txt");
		JfwUtil.createParentDirs(target.getPath());
		assertTrue(target.getParentFile().isDirectory());
		// a space in the name is escaped in the URL
		File src = write(new File(tmp.getRoot(), "my src.txt"), "old");
		JfwUtil.copyUrlToFile(src.toURI().toURL(), target);
		assertEquals("old", read(target));
		write(src, "new");
		// an existing target without overwrite stays as it is
		JfwUtil.copyUrlToFile(src.toURI().toURL(), target);
		assertEquals("old", read(target));
		// Only the three-argument form with true replaces an existing target.
		JfwUtil.copyUrlToFile(src.toURI().toURL(), target, true);
		assertEquals("new", read(target));

		ParentForm form = new ParentForm((Frame) null, "form", false, null);
		JPanel inner = new JPanel();
		JButton button = new JButton();
		inner.add(button);
		form.getContentPane().add(inner);
		// The lookup climbs from a nested button up to its ParentForm, and it also works from an
		// ActionEvent whose source is that button; a panel that sits in no window gives null.
		assertSame(form, JfwUtil.getParentForm(button));
		assertSame(form, JfwUtil.getParentForm(new ActionEvent(button, 0, "x")));
		assertNull(JfwUtil.getParentForm(new JPanel()));
		form.dispose();
	}

	@Test
	public void replaceColorAndRotateImage() throws Exception {
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 6; i++) {
			img.setRGB(i % 3, i / 3, Color.WHITE.getRGB());
		}
		img.setRGB(2, 0, Color.RED.getRGB());
		img.setRGB(0, 1, new Color(255, 0, 0, 10).getRGB());
		// px holds the 3 by 2 result row by row, at index y * 3 + x. px[2] is the red pixel at
		// (2,0) and px[3] is the faint red at (0,1), which also turns opaque blue even though its
		// alpha is 10.
		int[] px = pixels(JfwUtil.replaceColor(img, 3, 2, Color.RED, Color.BLUE), 3, 2);
		assertEquals(Color.BLUE.getRGB(), px[2]);
		assertEquals(Color.BLUE.getRGB(), px[3]);
		assertEquals(Color.WHITE.getRGB(), px[0]);
		// clockwise: (x, y) goes to (1 - y, x) of the 2x3 image, so the top right pixel (2,0) to
		// the bottom right (1,2) and the bottom left (0,1) to the top left
		px = pixels(JfwUtil.rotateImage(img), 2, 3);
		assertEquals(Color.RED.getRGB(), px[2 * 2 + 1]);
		assertEquals(new Color(255, 0, 0, 10).getRGB(), px[0]);
		assertEquals(Color.WHITE.getRGB(), px[1]);
	}

	@Test
	public void openWithApplicationAndRunOnAwtThread() throws Exception {
		File f = new File(tmp.getRoot(), "opened file.txt");
		// %1 stands for the path, which contains a space; the file appears under that exact name,
		// so the path reached the program as one argument. The program runs apart from the test,
		// so the file is polled up to 100 times at 50 ms each, five seconds in all.
		assertTrue(JfwUtil.openWithApplication("touch %1", f.getPath()));
		for (int i = 0; i < 100 && !f.exists(); i++) {
			Thread.sleep(50);
		}
		assertTrue(f.exists());
		// A program that cannot be started gives false.
		assertFalse(JfwUtil.openWithApplication("no-such-program-jfw %1", f.getPath()));

		final boolean[] ran = new boolean[3];
		JfwUtil.runOnAwtThread(new Runnable() {
			public void run() {
				ran[0] = SwingUtilities.isEventDispatchThread();
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JfwUtil.runOnAwtThread(new Runnable() {
					public void run() {
						ran[1] = true;
					}
				});
				// Called on the event thread, the task has already run by the time runOnAwtThread
				// returns, because ran[1] is read straight afterwards.
				ran[2] = ran[1];
			}
		});
		assertTrue(ran[0] && ran[2]);
	}

	@Test
	public void directoriesAndRegistryOffWindows() {
		// Runs only where isOtherOs holds. There every folder falls back to the user home with a
		// trailing separator, the registry read gives null and the memory size is -1.
		Assume.assumeTrue(JfwApplication.isOtherOs());
		String home = System.getProperty("user.home") + File.separator;
		assertEquals(home, JfwUtil.getDocumentsDir());
		assertEquals(home, JfwUtil.getAppDataDir());
		assertEquals(home, JfwUtil.getLocalAppDataDir());
		assertNull(JfwUtil.readRegistryString("HKEY_CURRENT_USER\\Software", "x"));
		assertEquals(-1, JfwUtil.getPhysicalMemorySize());
	}

	@Test
	public void configureProxyFromAppSettings() throws Exception {
		Assume.assumeTrue(JfwApplication.isOtherOs());
		// The child JVM starts with old values for both properties, so "null:null" means
		// configureProxy cleared them. Manual mode takes the server and port from the settings
		// file. Auto mode takes them from http_proxy and clears both when the variable is missing,
		// as an unknown mode does too.
		assertEquals("null:null", proxyIn("no_proxy", null));
		assertEquals("proxy.example:3128", proxyIn("man", null));
		assertEquals("203.0.113.4:8080", proxyIn("auto", "http://203.0.113.4:8080"));
		assertEquals("null:null", proxyIn("auto", null));
		assertEquals("null:null", proxyIn("sometimes", null));
	}

	// configureProxy in a child JVM with the settings in its working directory and old proxy
	// properties set
	private String proxyIn(String mode, String httpProxy) throws Exception {
		// Each call gets a fresh folder holding appsettings.properties, and the child uses it as
		// its working directory.
		File dir = tmp.newFolder();
		write(new File(dir, "appsettings.properties"), "updaterproxymode=" + mode
			+ "\nupdaterproxyserver=proxy.example\nupdaterproxyport=3128\n");
		ProcessBuilder pb = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"-Dhttp.proxyHost=old", "-Dhttps.proxyPort=1", JfwUtilTest.class.getName() });
		pb.directory(dir);
		Map env = pb.environment();
		// The inherited http_proxy is removed so that the parent's environment cannot decide the
		// auto cases.
		env.remove("http_proxy");
		if (httpProxy != null) {
			env.put("http_proxy", httpProxy);
		}
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		// Exit code 0 shows that configureProxy did not end the child with an error.
		assertEquals(0, p.waitFor());
		return out;
	}

	/**
	 * Entry point of the child JVM started by proxyIn. print adds no line break, and the parent
	 * trims the output.
	 */
	public static void main(String[] args) {
		JfwUtil.configureProxy();
		System.out.print(System.getProperty("http.proxyHost") + ":" + System.getProperty("https.proxyPort"));
	}

	/**
	 * PixelGrabber copies the image as default ARGB ints, row by row with scan width w, so pixel
	 * (x, y) lands at y * w + x.
	 */
	private static int[] pixels(Image img, int w, int h) throws InterruptedException {
		int[] px = new int[w * h];
		new PixelGrabber(img, 0, 0, w, h, px, 0, w).grabPixels();
		return px;
	}

	private static File write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}
