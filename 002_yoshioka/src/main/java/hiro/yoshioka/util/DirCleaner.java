package hiro.yoshioka.util;

import java.io.File;
import java.nio.file.Files;

/**
 * フォルダを配下ごと削除します。
 */
public class DirCleaner {

	private File fDir;

	public DirCleaner(String dir) {
		fDir = new File(dir);
	}

	/**
	 * @return フォルダを削除できたか
	 */
	public boolean deleteAllDir() {
		// Only the result for the top folder is returned; if anything below remains, that folder
		// is not empty and the delete fails.
		return delete(fDir);
	}

	private boolean delete(File file) {
		// A link is removed itself; what it points to is left alone.
		if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
			File[] children = file.listFiles();
			// listFiles gives null on an I/O error; the folder is then deleted only if already
			// empty.
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}
}
