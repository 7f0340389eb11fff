package ch.talterio.jfw.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

/**
 * Registry reads through Windows' own "reg query" and the memory size from the JDK.
 */
public class JfwWindowsNative {

	/**
	 * The data of a REG_SZ value, or null if it cannot be read.
	 */
	public static String getString(String key, String value) {
		String s = query(key, value);
		if (s == null) {
			return null;
		}
		// The query result is "REG_SZ    data"; the data starts after the first space, and a value
		// with no data gives "".
		int i = s.indexOf(' ');
		return (i < 0) ? "" : s.substring(i).trim();
	}

	/**
	 * A REG_DWORD value, or 0 if it cannot be read.
	 */
	public static int getDWord(String key, String value) {
		String s = query(key, value);
		if (s == null || s.indexOf(' ') < 0) {
			return 0;
		}
		// reg prints a DWORD in hex, which Long.decode reads with its 0x prefix: "0x1f" gives 31.
		// Going through long keeps values above 0x7fffffff readable; 0xffffffff becomes -1.
		return Long.decode(s.substring(s.indexOf(' ')).trim()).intValue();
	}

	/**
	 * The physical memory of the machine in megabytes.
	 */
	public static int getPhysicalMemorySize() {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		// Bytes to whole megabytes: 17179869184 gives 16384.
		return (int) (os.getTotalMemorySize() / (1024 * 1024));
	}

	// Gives "REG_type    data" from the line of the value, or null.
	private static String query(String key, String value) {
		String result = null;
		try {
			// Error output is merged, so the one reader drains both pipes and reg cannot block on
			// a full one.
			Process proc = new ProcessBuilder(new String[] { "reg", "query", key, "/v", value })
				.redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				int i = line.indexOf("    REG_");
				// Only an indented line that begins with the value's name and carries a REG_ type
				// counts; the last such line wins.
				if (i > 0 && line.trim().startsWith(value)) {
					result = line.substring(i).trim();
				}
			}
			// Waited for only after the output is read to the end.
			proc.waitFor();
		} catch (Exception e) {
			// Any failure is logged and gives null, which the public getters turn into null or 0.
			JfwUtil.LOG.warn(e.getMessage(), e);
		}
		return result;
	}
}
