/*
 * A File subclass that adds creating the missing parent directories of its absolute path and a
 * byte copy to another handle. The copy can also act as a move by deleting the source after a
 * complete copy.
 */
package ch.talterio.jfw.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHandle extends File {
	public FileHandle(String pathname) {
		super(pathname);
	}
	public FileHandle(File file) {
		super(file.getPath());
	}
	public boolean createParentDirectories() {
		File parent = getAbsoluteFile().getParentFile();
		// An existing directory counts as success; otherwise mkdirs creates every missing level.
		return parent.isDirectory() || parent.mkdirs();
	}
	/**
	 * An existing target is only replaced when overwrite is set. With move the source is deleted
	 * after the copy.
	 */
	public boolean copyTo(FileHandle target, boolean overwrite, boolean move) {
		if (target.exists() && !overwrite)
			return false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(this);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} catch (IOException e) {
			return false;
		} finally {
			try { in.close(); } catch (Exception e) {}
			try { out.close(); } catch (Exception e) {}
		}
		// Reached only after the whole copy; with move, the result is whether the source could be
		// deleted.
		return !move || delete();
	}
}
