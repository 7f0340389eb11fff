package ch.talterio.jfw.io;

import java.io.File;

public class FileHandle extends File {
	public FileHandle(String pathname) {
		super(pathname);
	}
	public FileHandle(File file) {
		super(file.getPath());
	}
	public boolean createParentDirectories() {
		return false;
	}
	public boolean copyTo(FileHandle target, boolean overwrite, boolean move) {
		return false;
	}
}
