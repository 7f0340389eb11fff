/*
 * Collects static helpers used across the framework: locating per-user and shared data folders and
 * the system proxy, reference-counted wait cursors on top-level windows, font scaling over
 * component trees, text conversions for numbers, colours, fonts, rectangles and locales,
 * pixel-level image edits, and launching external programs. Folder paths are read lazily and
 * cached in static fields. On Windows they come from the registry through JfwWindowsNative; other
 * systems fall back to the user home. The wait-cursor methods share two static maps keyed by root
 * component, so each start request must be matched by a stop on a component under the same root.
 * configureProxy combines stored application settings with the system proxy found by getProxyHost
 * and getProxyPort and writes the JVM proxy properties.
 */
package ch.talterio.jfw.tools;

import ch.talterio.jfw.FormatRegistry;
import ch.talterio.jfw.JfwApplication;
import ch.talterio.jfw.AppSettings;
import ch.talterio.jfw.gui.WaitGlassPane;
import ch.talterio.jfw.gui.FormattedField;
import ch.talterio.jfw.gui.ScaleExcludedContainer;
import ch.talterio.jfw.gui.ParentForm;
import ch.talterio.jfw.gui.FontComponent;
import ch.talterio.jfw.gui.ScaleExcludedComponent;
import ch.talterio.jfw.types.calendar.CalendarDate;
import ch.talterio.jfw.io.FileHandle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class JfwUtil {

	static final Logger LOG = Logger.getLogger("jfw.tools.JfwUtil");

	/**
	 * Lazily filled caches for the folder getters; once a non-null value is stored it is returned
	 * on every later call and not refreshed.
	 */
	private static String documentsDir;
	private static String commonAppDataDir;
	private static String appDataDir;
	private static String localAppDataDir;
	/**
	 * Multiplier applied by scaleFonts to each font size; the default 1.0 makes scaleFonts return
	 * at once.
	 */
	private static double fontScale = 1.0;
	private static boolean scalingEnabled = true;

	/**
	 * Per root component, the number of open wait requests; an entry exists only while that count
	 * is above zero.
	 */
	private static HashMap waitCounts = new HashMap();
	/**
	 * Cursor each root had before its first wait request, put back when its count returns to zero.
	 */
	private static HashMap savedCursors = new HashMap();

	private static final String SHELL_FOLDERS_MACHINE_KEY =
		"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	private static final String SHELL_FOLDERS_USER_KEY =
		"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
	private static final String INTERNET_SETTINGS_KEY =
		"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings";
	private static final String APP_DATA_VALUE = "AppData";
	private static final String COMMON_APP_DATA_VALUE = "Common AppData";
	private static final String LOCAL_APP_DATA_VALUE = "Local AppData";
	private static final String PERSONAL_VALUE = "Personal";
	private static final String PROXY_ENABLE_VALUE = "ProxyEnable";
	private static final String PROXY_SERVER_VALUE = "ProxyServer";

	private JfwUtil() {
	}

	public static String getUserHomeDir() {
		// Appends the separator so callers can concatenate a file name directly.
		return System.getProperty("user.home") + File.separator;
	}

	public static String getInstallDir() {
		return JfwApplication.instance.getProgramDir();
	}

	public static String getDocumentsDir() {
		// Windows reads the Personal shell folder from the registry and Mac uses the Documents
		// folder under home; any other system, or a missing registry value, falls back to the user
		// home. The result always ends with a separator.
		if (documentsDir == null) {
			if (JfwApplication.isWindows()) {
				documentsDir = readRegistryString(SHELL_FOLDERS_USER_KEY, PERSONAL_VALUE);
			} else if (JfwApplication.isMac()) {
				documentsDir = getUserHomeDir() + "Documents";
			}
			if (documentsDir == null) {
				documentsDir = getUserHomeDir();
			}
			if (!documentsDir.endsWith(File.separator)) {
				documentsDir += File.separator;
			}
		}
		return documentsDir;
	}

	public static String getCommonAppDataDir() {
		if (commonAppDataDir == null) {
			// Off Windows the registry read gives null, so this may stay null; because the cache
			// test is on null, a null result is looked up again on every call, and callers must
			// handle null.
			commonAppDataDir = readRegistryString(SHELL_FOLDERS_MACHINE_KEY, COMMON_APP_DATA_VALUE);
			// A blank or missing registry value falls back to C:\ProgramData only when
			// JfwApplication reports Vista and that folder exists.
			if (commonAppDataDir == null || commonAppDataDir.trim().length() <= 0) {
				if (JfwApplication.isWindowsVista()) {
					String programDataDir = "C:\\ProgramData";
					File dir = new File(programDataDir);
					if (dir.exists() && dir.isDirectory()) {
						commonAppDataDir = programDataDir + File.separator;
					}
				}
			} else {
				if (!commonAppDataDir.endsWith(File.separator)) {
					commonAppDataDir += File.separator;
				}
			}
		}
		return commonAppDataDir;
	}

	public static String getAppDataDir() {
		if (appDataDir == null) {
			// Off Windows the registry read yields null, and the user home, which already ends in
			// a separator, is used instead.
			appDataDir = readRegistryString(SHELL_FOLDERS_USER_KEY, APP_DATA_VALUE);
			if (appDataDir == null) {
				appDataDir = getUserHomeDir();
			} else {
				if (!appDataDir.endsWith(File.separator)) {
					appDataDir += File.separator;
				}
			}
		}
		return appDataDir;
	}

	public static String getLocalAppDataDir() {
		if (localAppDataDir == null) {
			localAppDataDir = readRegistryString(SHELL_FOLDERS_USER_KEY, LOCAL_APP_DATA_VALUE);
			if (localAppDataDir == null) {
				localAppDataDir = getUserHomeDir();
			} else {
				if (!localAppDataDir.endsWith(File.separator)) {
					localAppDataDir += File.separator;
				}
			}
		}
		return localAppDataDir;
	}

	public static String getProxyHost() {
		String host = null;
		String proxySetting = getProxySetting();
		if (proxySetting != null) {
			// Expects exactly "host:port"; e.g. "proxy.local:8080" gives host "proxy.local", while
			// a value without a port or with extra colons gives null.
			StringTokenizer st = new StringTokenizer(proxySetting, ":");
			if (st.countTokens() == 2) {
				host = st.nextToken();
			}
		}
		return host;
	}

	public static String getProxyPort() {
		String port = null;
		String proxySetting = getProxySetting();
		if (proxySetting != null) {
			StringTokenizer st = new StringTokenizer(proxySetting, ":");
			if (st.countTokens() == 2) {
				// Skips the host token; the port is returned as text and not checked to be
				// numeric.
				st.nextToken();
				port = st.nextToken();
			}
		}
		return port;
	}

	private static String getProxySetting() {
		String proxy = null;
		if (JfwApplication.isWindows()) {
			int proxyEnabled = readRegistryDWord(INTERNET_SETTINGS_KEY, PROXY_ENABLE_VALUE);
			if (proxyEnabled == 1) {
				proxy = readRegistryString(INTERNET_SETTINGS_KEY, PROXY_SERVER_VALUE);
			}
		} else if (JfwApplication.isOtherOs()) {
			// Linux:
			// http_proxy: Our proxy server address and port
			// http://203.0.113.4:80
			proxy = System.getenv("http_proxy");
			if (proxy != null && proxy.startsWith("http://")) {
				proxy = proxy.substring("http://".length());
			}
		}
		return proxy;
	}

	public static boolean makeWritable(File file) {
		// Clears the read-only attribute with the Windows attrib command and waits for it to end;
		// true means the command ran without an exception, and its exit code is not inspected.
		if (System.getProperty("os.name").startsWith("Windows")) {
			try {
				Process proc =
					Runtime.getRuntime().exec(
						new String[] { "attrib", "-r", file.getAbsolutePath() });
				proc.waitFor();
				return true;
			} catch (Exception ex) {
				LOG.warn(ex.getMessage(), ex);
				return false;
			}
		} else {
			return false;
		}
	}

	public static String readRegistryString(String key, String value) {
		String str = null;
		// Off Windows no native call is made and null is returned.
		if (System.getProperty("os.name").startsWith("Windows")) {
			str = JfwWindowsNative.getString(key, value);
		}
		return str;
	}

	public static int readRegistryDWord(String key, String value) {
		int n = 0;
		// Off Windows the result is 0, which getProxySetting treats the same as a disabled proxy.
		if (System.getProperty("os.name").startsWith("Windows")) {
			n = JfwWindowsNative.getDWord(key, value);
		}
		return n;
	}

	public static int getPhysicalMemorySize() {
		// -1 signals an unknown size, since the native call is made only on Windows.
		if (System.getProperty("os.name").startsWith("Windows")) {
			return JfwWindowsNative.getPhysicalMemorySize();
		} else {
			return -1;
		}
	}

	public static int setWaitCursor(Object obj, boolean setWait) {
		return setWaitCursor(obj, setWait, false);
	}

	public static int setWaitCursor(Object obj, boolean setWait, boolean fullScreen) {
		Component parentComp = null;
		Integer waitCount = null;
		boolean doSet = false;
		Cursor defaultCursor = null;
		// Resolves the root of a component, or of the component holding a menu item, so nested
		// calls from anywhere in one window share one counter.
		if (obj instanceof Component) {
			parentComp = SwingUtilities.getRoot((Component) obj);
		}
		if (obj instanceof MenuComponent) {
			MenuContainer mc = ((MenuComponent) obj).getParent();
			if (mc instanceof Component) {
				parentComp = SwingUtilities.getRoot((Component) mc);
			}
		}
		if (parentComp != null) {
			waitCount = (Integer) waitCounts.get(parentComp);
			// Only the first request on a root saves the cursor and starts waiting; later ones
			// only raise the count. Example: two starts give count 2, the first stop gives 1 and
			// changes nothing, the second gives 0 and restores.
			if (setWait) {
				if (waitCount != null) {
					waitCount = new Integer(waitCount.intValue() + 1);
					waitCounts.put(parentComp, waitCount);
					doSet = false;
				} else {
					savedCursors.put(parentComp, parentComp.getCursor());
					waitCount = new Integer(1);
					waitCounts.put(parentComp, waitCount);
					doSet = true;
				}
			} else {
				// A stop with no open count is ignored and leaves waitCount null, so -1 is
				// returned.
				if (waitCount != null) {
					waitCount = new Integer(waitCount.intValue() - 1);
					if (waitCount.intValue() == 0) {
						defaultCursor = (Cursor) savedCursors.get(parentComp);
						waitCounts.remove(parentComp);
						savedCursors.remove(parentComp);
						doSet = true;
					} else {
						waitCounts.put(parentComp, waitCount);
						doSet = false;
					}
				}
			}
		}

		if (doSet) {
			// Roots with a root pane get a WaitGlassPane, reusing one already installed; any other
			// root falls back to setting the cursor on the component itself.
			WaitGlassPane waitPane = new WaitGlassPane();
			if (parentComp instanceof RootPaneContainer) {
				if (!(((RootPaneContainer) parentComp).getGlassPane() instanceof WaitGlassPane)) {
					((RootPaneContainer) parentComp).setGlassPane(waitPane);
				} else {
					waitPane = (WaitGlassPane) ((RootPaneContainer) parentComp).getGlassPane();
				}
			} else if (parentComp instanceof JRootPane) {
				if (!(((JRootPane) parentComp).getGlassPane() instanceof WaitGlassPane)) {
					((JRootPane) parentComp).setGlassPane(waitPane);
				} else {
					waitPane = (WaitGlassPane) ((JRootPane) parentComp).getGlassPane();
				}
			} else {
				waitPane = null;
			}

			if (waitPane != null) {
				if (setWait) {
					if (fullScreen) {
						waitPane.startWaitFullScreen();
					} else {
						waitPane.startWait();
					}
				} else {
					waitPane.stopWait();
				}
			} else {
				if (setWait) {
					parentComp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				} else {
					parentComp.setCursor(defaultCursor);
				}
			}
		}

		// Returns the count after this call (0 once the last stop ran), or -1 when obj had no root
		// or a stop had nothing to stop.
		if (waitCount != null) {
			return waitCount.intValue();
		} else {
			return -1;
		}
	}

	public static ParentForm getParentForm(ActionEvent ae) {
		// The event source must be a Container, otherwise the cast fails.
		return getParentForm((Container) ae.getSource());
	}

	public static ParentForm getParentForm(Container container) {
		// Starts from the parent, so the container itself is never returned even if it is a
		// ParentForm; null when no ancestor is one.
		Container parent = container;
		do {
			parent = parent.getParent();
		} while (parent != null && !(parent instanceof ParentForm));

		return (ParentForm) parent;
	}

	public static boolean hasFlag(int flags, int flag) {
		// True only when every bit of flag is set: flags 6 with flag 2 gives true, with flag 3
		// gives false (6 & 3 = 2), and flag 0 always gives true.
		return (flags & flag) == flag;
	}

	/**
	 * Appends s n times, for example repeat("a", 2) gives "aa".
	 */
	public static String repeat(String s, int n) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Pads with leading zeros to minLength digits, without grouping, for example 42 with
	 * minLength 4 gives "0042".
	 */
	public static String formatInteger(double value, int minLength) {
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setParseIntegerOnly(true);
		nf.setGroupingUsed(false);
		nf.setMinimumIntegerDigits(minLength);
		return nf.format(value);
	}

	public static void createParentDirs(String fileName) {
		// Creates all missing ancestor folders; a bare name without a folder part does nothing,
		// and the mkdirs result is not checked.
		if (fileName != null) {
			File file = new File(fileName);
			if (file != null) {
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
		}
	}

	public static String sanitizeFileName(String fileName) {
		// Replaces characters Windows does not allow in file names with '_', e.g. "a/b:c?" becomes
		// "a_b_c_"; a null name throws.
		String result = fileName;
		char[] illegal = {
			'\\',
			'/',
			':',
			'?',
			'"',
			'<',
			'>',
			'|',
			'*' };
		for (int i = 0; i < illegal.length; i++) {
			result = result.replace(illegal[i], '_');
		}
		return result;
	}

	public static String sanitizeFileNameStrict(String fileName) {
		// Also replaces punctuation including '.', so an extension is not kept: "report v1.pdf"
		// becomes "report v1_pdf", with the space left as it is.
		String result = sanitizeFileName(fileName);
		char[] illegal = {
			'+',
			'\'',
			'"',
			'%',
			'&',
			'(',
			')',
			'=',
			'?',
			'¦',
			'@',
			'#',
			'°',
			'§',
			'¬',
			'¢',
			'´',
			'¦',
			'{',
			'}',
			'[',
			']',
			'$',
			'¨',
			'£',
			'!',
			'-',
			';',
			'.',
			'-',
			',',
			'`',
			'^' };
		for (int i = 0; i < illegal.length; i++) {
			result = result.replace(illegal[i], '_');
		}
		LOG.debug(result);
		return result;
	}

	public static String removeChar(String s, char chr) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) != chr) {
				result.append(s.charAt(i));
			}
		}
		return result.toString();
	}

	public static boolean isNotEmpty(String value) {
		// Whitespace-only text counts as not empty here; isNotBlank trims first.
		if (value != null && value.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNotBlank(String value) {
		if (value == null) {
			return false;
		} else {
			return isNotEmpty(value.trim());
		}
	}

	public static int indexOfString(String[] values, String value) {
		if (values != null && value != null) {
			// Returns the first matching index; elements must be non-null because equals is called
			// on each.
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value)) {
					return i;
				}
			}
		}
		return -1;
	}

	public static double toDouble(Object value) {
		// Only Double values are read; any other type, Integer or null included, gives 0.0.
		if (value instanceof Double) {
			return ((Double) value).doubleValue();
		} else {
			return 0.0;
		}
	}

	public static boolean equalsOrBothEmpty(String value1, String value2) {
		// Null and "" are treated as equal, so ("", null) gives true.
		if (!isNotEmpty(value1)) {
			return !isNotEmpty(value2);
		} else {
			return value1.equals(value2);
		}
	}

	public static String toStringOrEmpty(Object value) {
		String result = "";
		if (value != null) {
			String s = value.toString();
			if (s != null) {
				result = s;
			}
		}
		return result;
	}

	public static boolean equalsNullSafe(Object obj1, Object obj2) {
		if (obj1 == null) {
			return (obj2 == null);
		} else {
			return obj1.equals(obj2);
		}
	}

	public static CalendarDate toCalendar(Object value) {
		CalendarDate result = null;
		// A GregorianCalendar value is cast straight to CalendarDate; Date and String values build
		// a new one; any other type, null included, gives null.
		if (value instanceof GregorianCalendar) {
			result = (CalendarDate) value;
		} else if (value instanceof Date) {
			result = new CalendarDate();
			result.setTime((Date) value);
		} else if (value instanceof String) {
			result = new CalendarDate();
			result.setFromString((String) value);
		}

		return result;
	}

	public static String getSimpleName(Object object) {
		String classNameFull = object.getClass().getName();
		// Drops the package but keeps a nested class's outer name: "java.util.Map$Entry" gives
		// "Map$Entry".
		return classNameFull.substring(classNameFull.lastIndexOf(".") + 1);
	}

	public static String getSimpleName(Class objectClass) {
		return objectClass.getName().substring(objectClass.getName().lastIndexOf(".") + 1);
	}

	public static NumberFormat getNumberFormat() {
		return NumberFormat.getInstance();
	}

	public static DecimalFormat getDecimalFormat(int maxDigits) {
		// Uses the JVM default-locale format, so separators and grouping follow that locale;
		// maxDigits limits fraction digits, e.g. 2 formats 3.14159 as 3.14.
		NumberFormat nf = getNumberFormat();
		DecimalFormat df = (DecimalFormat) nf;
		if (nf instanceof DecimalFormat) {
			df.setDecimalSeparatorAlwaysShown(false);
			df.setMaximumFractionDigits(maxDigits);
		} else {
			df = new DecimalFormat("#,##0");
		}
		return df;
	}

	public static void setFontScale(double value) {
		fontScale = value;
	}

	public static double getFontScale() {
		return fontScale;
	}

	public static void setScalingEnabled(boolean value) {
		scalingEnabled = value;
	}

	public static boolean isScalingEnabled() {
		return scalingEnabled;
	}

	public static void scaleFonts(Object obj) {
		if (!isScalingEnabled()) {
			// Do not do any action if scaling is disabled
			return;
		}
		if (fontScale == 1.0) {
			// shortcut if font scale is one
			return;
		}
		Font font = null;
		Object target = null;
		// Recurses into the children first; excluded containers are neither descended into nor
		// rescaled themselves.
		if (obj instanceof Container
			&& !(obj instanceof ScaleExcludedContainer)
			&& !(obj instanceof ScaleExcludedComponent)
			&& ((Container) obj).getComponentCount() > 0) {
			for (int i = 0; i < ((Container) obj).getComponentCount(); i++) {
				scaleFonts(((Container) obj).getComponent(i));
			}
		}
		if (obj instanceof JComponent) {
			font = ((JComponent) obj).getFont();
		}
		if (obj instanceof TitledBorder) {
			font = ((TitledBorder) obj).getTitleFont();
		}
		// Excluded types and FormattedField keep their font even though it was read above.
		if (obj instanceof ScaleExcludedContainer || obj instanceof ScaleExcludedComponent) {
			return;
		}
		if (obj instanceof FormattedField) {
			return;
		}
		if (obj instanceof FontComponent) {
			font = ((FontComponent) obj).getFont();
		}
		// The new size is truncated, e.g. 12 at scale 1.25 gives 15 and 11 gives 13. Each call
		// multiplies again, so scaling one tree twice compounds the factor. A FontComponent's font
		// is written back only if it is also a JComponent or TitledBorder.
		if (font != null) {
			Font newFont =
				new Font(font.getName(), font.getStyle(), (int) (font.getSize() * fontScale));
			if (obj instanceof JComponent) {
				((JComponent) obj).setFont(newFont);
			}
			if (obj instanceof TitledBorder) {
				((TitledBorder) obj).setTitleFont(newFont);
			}
		}
	}

	public static void drawSpacedString(Graphics2D g, String s, float x, float y, float space) {
		float curX = x;
		// Draws one character at a time at a fixed step, ignoring glyph widths: "ab" with space 10
		// puts 'b' at x + 10.
		for (int i = 0; i < s.length(); i++) {
			g.drawString(s.substring(i, i + 1), curX, y);
			curX += space;
		}
	}

	public static int compareCalendars(CalendarDate date1, CalendarDate date2) {
		Date d1 = toDate(date1);
		Date d2 = toDate(date2);
		// Null sorts before any date, and two nulls compare equal.
		if (d1 != null) {
			return (d2 == null) ? 1 : d1.compareTo(d2);
		} else {
			return (d2 == null) ? 0 : -1;
		}
	}

	public static Date toDate(CalendarDate obj) {
		if (obj != null) {
			return obj.getTime();
		} else {
			return null;
		}
	}

	public static Color parseColor(String s) {
		String t = s.trim();
		// Counting the prefix, up to six hex digits (length up to 8) mean RGB and are made opaque,
		// e.g. "0x102030"; longer values such as "0x80102030" carry alpha in the top byte.
		if (t.startsWith("0x")) {
			// parse RGB or ARGB hex values
			long n = Long.parseLong(t.substring(2), 16);
			int rgb = (int) n;
			if (t.length() <= 8) {
				return new Color(0xFF000000 | rgb);
			} else {
				return new Color(rgb, true);
			}
		} else {
			// parse three-/four-part integer values
			StringTokenizer st = new StringTokenizer(t, ",");
			// Needs at least three parts or nextElement throws NoSuchElementException; a fourth
			// part, if present, is the alpha.
			int r = new Integer((String) st.nextElement()).intValue();
			int g = new Integer((String) st.nextElement()).intValue();
			int b = new Integer((String) st.nextElement()).intValue();
			int a;
			try {
				a = Integer.parseInt((String) st.nextElement());
				return new Color(r, g, b, a);
			} catch (NoSuchElementException e) {
				return new Color(r, g, b);
			}
		}
	}

	public static String formatColor(Color color) {
		// Writes "r,g,b" and adds ",a" only when the colour is not fully opaque, matching the
		// decimal form parseColor reads.
		return "" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ""
			+ (color.getAlpha() >= 255 ? "" : ("," + color.getAlpha()));
	}

	public static Font parseFont(String s) {
		// Expects "name,size"; the style is always plain, so a bold font written by formatFont
		// comes back plain.
		StringTokenizer st = new StringTokenizer(s, ",");
		String name = (String) st.nextElement();
		int size = new Integer((String) st.nextElement()).intValue();
		return new Font(name, Font.PLAIN, size);
	}

	public static String formatFont(Font font) {
		return "" + font.getName() + "," + font.getSize();
	}

	public static Rectangle parseRectangle(String s) {
		StringTokenizer st = new StringTokenizer(s, ",");
		// Expects four integers x,y,width,height as written by formatRectangle; fewer parts throw.
		int x = new Integer((String) st.nextElement()).intValue();
		int y = new Integer((String) st.nextElement()).intValue();
		int width = new Integer((String) st.nextElement()).intValue();
		int height = new Integer((String) st.nextElement()).intValue();
		return new Rectangle(x, y, width, height);
	}

	public static String formatRectangle(Rectangle rectangle) {
		return ""
			+ (int) rectangle.getX()
			+ ","
			+ (int) rectangle.getY()
			+ ","
			+ (int) rectangle.getWidth()
			+ ","
			+ (int) rectangle.getHeight();
	}

	public static String formatLocale(Locale locale) {
		return "" + locale.getLanguage() + "_" + locale.getCountry();
	}

	public static Locale parseLocale(String s) {
		// Reads fixed positions, so it needs the five-character ll_CC form: "de_CH" gives language
		// "de" and country "CH".
		return new Locale(s.substring(0, 2), s.substring(3, 5));
	}

	public static int toHundredths(double value) {
		// Rounds half up to whole hundredths: 2.5 gives 250, 0.125 gives 13.
		return (int) java.lang.Math.round(100.0 * value);
	}

	public static double fromHundredths(int value) {
		return value / 100.0;
	}

	public static String trimOrNull(String text) {
		if (text == null) {
			return null;
		} else {
			return text.trim();
		}
	}

	public static int digitToChar(int digit) {
		// Maps 0 to 9 onto the matching character code; any other value gives 0, which is not a
		// digit character.
		switch (digit) {
			case 0 :
				return '0';
			case 1 :
				return '1';
			case 2 :
				return '2';
			case 3 :
				return '3';
			case 4 :
				return '4';
			case 5 :
				return '5';
			case 6 :
				return '6';
			case 7 :
				return '7';
			case 8 :
				return '8';
			case 9 :
				return '9';
			default :
				return 0;
		}
	}

	public static Date toDate(int year, int month, int day) {
		return toDate(new CalendarDate(year, month, day));
	}

	/**
	 * extracts all digits of the given string without any non-digit chars like
	 * '.', whitespace, '!', etc.
	 */
	public static final String extractDigits(String s) {
		// Null input gives ""; Character.isDigit also accepts non-Latin digits, which are kept
		// unchanged.
		StringBuffer digits = new StringBuffer();
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (Character.isDigit(c)) {
					digits.append(c);
				}
			}
		}
		return digits.toString();
	}

	public static final double parseLocalizedDouble(String value) {
		double result = 0;
		try {
			// Parses with the format from FormatRegistry; any failure, null included, gives 0, and
			// parsing stops at the first unusable character, so trailing text is ignored.
			result = FormatRegistry.getInstance().getNumberFormat().parse(value).doubleValue();
		} catch (Exception e) {
		}
		return result;
	}

	public static final int parseIntOrZero(String value) {
		int result = 0;
		try {
			// Null, non-numeric text and values beyond int range all give 0.
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	public static final int indexOfSafe(String s, String target) {
		if (s == null || target == null) {
			return -1;
		} else {
			return s.indexOf(target);
		}
	}

	public static final int lengthOrMinusOne(String s) {
		if (s == null) {
			return -1;
		} else {
			return s.length();
		}
	}

	/**
	 * Joins three objects to a string, but only inserts a separator when both
	 * left and right sides are not empty.
	 */
	public static final String joinNonEmpty(Object left, Object right, Object separator) {
		// Null arguments become "". Example: ("a", "b", ", ") gives "a, b", while ("a", null, ",
		// ") gives "a".
		String l = toStringOrEmpty(left), r = toStringOrEmpty(right), s = toStringOrEmpty(separator);
		if (lengthOrMinusOne(l) > 0 && lengthOrMinusOne(r) > 0) {
			return l + s + r;
		} else {
			return l + r;
		}
	}

	/**
	 * Computes the modulo 11 check digit of a 10-digit number (a 9-digit
	 * number gets a leading zero).
	 * 
	 * Returns -1 if the number is null or has another length.
	 */
	public static int computeBankCheckDigit(String account) {
		if (account == null) {
			return -1;
		}
		// A nine-digit number is zero-padded before the length check.
		if (account.length() == 9) {
			account = "0" + account;
		}
		if (account.length() != 10) {
			return -1;
		}
		int[] factor = {
			5,
			4,
			3,
			2,
			7,
			6,
			5,
			4,
			3,
			2 };
		// Each digit is weighted by the factor at its position; a non-digit character throws
		// NumberFormatException. Example: "123456789" becomes "0123456789", summing
		// 0+4+6+6+28+30+30+28+24+18 = 174; 174 % 11 = 9, so the result is 11 - 9 = 2.
		int sum = 0;
		for (int i = 0; i < account.length(); i++) {
			sum += new Integer(account.substring(i, i + 1)).intValue() * factor[i];
		}
		// Remainder 0 gives 0, and remainder 1, which would give 10, is mapped to 0 too.
		int rem = sum % 11;
		int result = 0;
		if (rem > 0) {
			result = 11 - rem;
		}
		if (result == 10) {
			result = 0;
		}
		return result;
	}

	public static final int booleanToInt(boolean value) {
		if (value) {
			return 1;
		} else {
			return 0;
		}
	}

	public static final boolean isNonZero(double n) {
		return n != 0D;
	}

	public static final Image replaceColor(
		Image image,
		int width,
		int height,
		Color source,
		Color target) {
		int[] pixels = new int[width * height];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			// Interrupted grabbing of pixels
			return image;
		}
		// On interruption or an aborted load the original image is returned unchanged.
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			// Image fetch aborted
			return image;
		}
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int a = (pixels[i * height + j] >> 16) & 255;
				int b = (pixels[i * height + j] >> 8) & 255;
				int c = pixels[i * height + j] & 255;
				// Matches on red, green and blue only, ignoring alpha; a matched pixel takes
				// target's full ARGB value.
				if (a == source.getRed() && b == source.getGreen() && c == source.getBlue()) {
					pixels[i * height + j] = target.getRGB();
				}
			}
		}
		// Builds a new image from the edited pixel array; the source image is left as it was.
		MemoryImageSource mis = new MemoryImageSource(width, height, pixels, 0, width);
		return Toolkit.getDefaultToolkit().createImage(mis);
	}

	public static final Image rotateImage(Image image) {
		final int w;
		final int h;
		if (image == null) {
			return null;
		} else {
			// The size must already be known: Image.getWidth(null) returns -1 for an image still
			// loading.
			w = image.getWidth(null);
			h = image.getHeight(null);
		}
		int[] pixels = new int[w * h];
		int[] newpixels = new int[w * h];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return image;
		}
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Rotates 90 degrees clockwise: source row i, column j goes to row j, column h - 1
				// - i, so the top-left pixel ends top-right and the result is h wide and w high.
				newpixels[j * h + (h - i - 1)] = pixels[(i + 1) * w - (w - j)];
			}
		}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(h, w, newpixels, 0, h));
	}

	public static void copyUrlToFile(URL sourceUrl, File targetFile, boolean overwrite) {
		// Only the path part of the URL is kept, so this suits file URLs; copying and overwrite
		// handling are left to FileHandle.
		FileHandle sourceFh = new FileHandle(URI.create(sourceUrl.toString()).getPath());
		FileHandle targetFh = new FileHandle(targetFile);
		sourceFh.copyTo(targetFh, overwrite, false);
	}

	public static void copyUrlToFile(URL sourceUrl, File targetFile) {
		copyUrlToFile(sourceUrl, targetFile, false);
	}

	/**
	 * Returns the last length chars of s, or null if s is null or length is
	 * not positive.
	 */
	public static final String lastChars(String s, int length) {
		if (s == null || length <= 0) {
			return null;
		} else {
			// e.g. lastChars("abcdef", 2) gives "ef"; a length beyond the string gives the whole
			// string.
			int l = s.length();
			if (length >= l) {
				return s;
			} else {
				return s.substring(l - length, l);
			}
		}
	}

	/**
	 * Returns the first length chars of s, or null if s is null or length is
	 * not positive.
	 */
	public static final String firstChars(String s, int length) {
		if (s == null || length <= 0) {
			return null;
		}
		if (length >= s.length()) {
			return s;
		}
		return s.substring(0, length);
	}

	/**
	 * @param inYear =
	 *            year(2 decimal digits) and quarter (1 decimal digit)
	 * @return 4 digit year with quarter
	 */
	public static final double expandTwoDigitYear(double inYear, int baseYear) {
		// The sign is dropped, and only values whose integer part has at most two digits are
		// expanded: with baseYear 30, 95.3 gives 1995.3, 5.2 gives 2005.2, and 2011.1 is returned
		// as is. A year equal to baseYear goes to the 2000s.
		double year = java.lang.Math.abs(inYear);
		int digits = (int) year;
		if (Integer.toString(digits).length() <= 2) {
			if (digits > baseYear) {
				year += 1900;
			} else {
				year += 2000;
			}
		}
		return year;
	}

	/**
	 * Transforms the bytes from b to a hexadecimal string.
	 */
	public static String bytesToHex(byte[] b) {
		if (b == null) {
			return null;
		}
		String result = "";
		for (int i = 0; i < b.length; i++) {
			// Integer.toHexString of a negative byte gives eight digits, e.g. "ffffff80" for -128;
			// keeping the last two gives "80", and 10 becomes "0a" then "0A".
			String hex = "0" + java.lang.Integer.toHexString(b[i]);
			hex = hex.substring(hex.length() - 2, hex.length());
			result += hex.toUpperCase();
		}
		return result;
	}

	/**
	 * Transforms a hexadecimal string into a byte array.
	 */
	public static byte[] hexToBytes(String s) {
		// Null or odd-length input gives null; pairs that are not hex digits make decode throw
		// NumberFormatException.
		if (s == null || (s.length() / 2) * 2 != s.length()) {
			return null;
		}
		byte[] result = new byte[s.length() / 2];
		for (int i = 0; i < s.length(); i += 2) {
			// Each pair is parsed as 0 to 255 and narrowed to a byte, so "FF" becomes -1.
			Integer r = java.lang.Integer.decode("0x" + s.substring(i, i + 2));
			result[i / 2] = r.byteValue();
		}
		return result;
	}

	/**
	 * Opens the given file with the given application.
	 * 
	 * @param appCommand
	 *            Command for the external application with the takes a file
	 *            name as parameter (programname [options] %1).
	 * @param fileName
	 *            Name of the file to open.
	 * @return <code>true</code> if the file was opened, <code>false</code>
	 *         otherwise.
	 */
	public static boolean openWithApplication(String appCommand, String fileName) {
		boolean success = true;
		// On Mac appCommand is passed to open -a as an application name with the file as argument;
		// elsewhere the command is split on whitespace and the first "%1" is replaced.
		if (JfwApplication.isMac()) {
			try {
				Runtime.getRuntime().exec(new String[] { "open", "-a", appCommand, fileName });
			} catch (Exception ex) {
				success = false;
			}
		} else {
			try {
				// Splitting happens before substitution, so a file name with spaces stays one
				// argument: "viewer -p %1" with "a b.txt" runs viewer, -p, "a b.txt". Without "%1"
				// the file name is not passed.
				StringTokenizer st = new StringTokenizer(appCommand);
				String[] command = new String[st.countTokens()];
				boolean replaced = false;
				for (int n = 0; n < command.length; n++) {
					String token = st.nextToken();
					int i = replaced ? -1 : token.indexOf("%1");
					if (i > -1) {
						token =
							token.substring(0, i)
								+ fileName
								+ token.substring(i + 2, token.length());
						replaced = true;
					}
					command[n] = token;
				}
				// The process is started but not waited for, so true only means exec did not
				// throw.
				Runtime.getRuntime().exec(command);
			} catch (Exception ex) {
				success = false;
			}
		}
		return success;
	}

	public static void runOnAwtThread(Runnable runnable, String s) {
		runOnAwtThread(runnable);
	}

	public static void runOnAwtThread(Runnable runnable) {
		// Runs inline on the event thread, where invokeAndWait cannot be used; other threads block
		// until the runnable has finished.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				LOG.error("InvocationTargetException in runSynchronizedOnAWT()", e);
				// Runtime exceptions from the runnable are rethrown to the caller; Errors and
				// other throwables are only logged.
				Throwable t = e.getTargetException();
				if (t instanceof RuntimeException) {
					throw (RuntimeException) t;
				}
			}
		}
	}

	/**
	 * Test if the type of an object equals the given class name. The
	 * difference to instance of is, that superinstances are not
	 * tested/accepted.
	 */
	public static boolean isInstanceOfClassName(Object obj, String className) {
		try {
			// Exact class match only, so a subclass instance gives false; an unknown class name, a
			// null obj or any other failure also gives false.
			Class t = Class.forName(className);
			if (obj.getClass() == t) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable ex) {
			return false;
		}
	}

	public static void clearProxyProperties() {
		System.getProperties().remove("http.proxyHost");
		System.getProperties().remove("http.proxyPort");
		System.getProperties().remove("https.proxyHost");
		System.getProperties().remove("https.proxyPort");
	}

    public static void configureProxy() {
        // Clears first so that a mode change leaves no earlier proxy in effect.
        clearProxyProperties();
        String setting = AppSettings.getInstance().getValue("updaterproxymode");
        String host = AppSettings.getInstance().getValue("updaterproxyserver");
        String port = AppSettings.getInstance().getValue("updaterproxyport");
        LOG.info("Proxy-Mode: " + setting);
        if(!"no_proxy".equals(setting)){
			// "auto" replaces the stored server and port with the system proxy; when none is found
			// the connection stays direct.
			if ("auto".equals(setting)) {
				host = getProxyHost();
				if (!JfwUtil.isNotEmpty(host)) {
					LOG.info("Using direct Connection");
					return;
				}
				port = getProxyPort();
			}
			// "man" uses the stored server and port as read above; any other unrecognised mode is
			// only logged and the connection stays direct.
			if ("auto".equals(setting)
					|| "man".equals(setting)) {
                LOG.info("Setting connection to proxy mode: " + host + ":" + port);
				System.setProperty("http.proxyHost", host);
				System.setProperty("http.proxyPort", port);
				System.setProperty("https.proxyHost", host);
				System.setProperty("https.proxyPort", port);
			} else if ("no_proxy".equals(setting)) {
				// Nothing to do, proxy reset in the beginning...
			} else {
				LOG.info("Undefined Proxy-Mode mode. Using direct Connection");
			}
        }else{
			LOG.info("Using direct Connection");
        }
    }

}
