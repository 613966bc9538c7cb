/*
 * Collects the files under a folder whose names fully match a case-insensitive regex, walking
 * sub-folders depth first with each folder's entries sorted, so results come in a stable order;
 * folders themselves are never returned.
 */
package hiro.yoshioka.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 名前が正規表現に一致するファイルを集めます（大文字小文字は区別しない）。
 */
public class FileList {

	private Pattern fPattern;

	public FileList(String regex) {
		fPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * @param depth 1 は dir 直下のみ、-1 は無制限
	 */
	public File[] getMatches(File dir, int depth) {
		List<File> ret = new ArrayList<File>();
		collect(dir, depth, ret);
		return ret.toArray(new File[ret.size()]);
	}

	private void collect(File dir, int depth, List<File> ret) {
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a readable folder, which is skipped with no
		// error.
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				// depth 2 enters sub-folders with depth 1, which then stays put; depth 0 acts like
				// 1, and a negative depth is passed on unchanged.
				if (depth < 0 || depth > 1) {
					collect(f, depth < 0 ? depth : depth - 1, ret);
				}
			} else if (fPattern.matcher(f.getName()).matches()) {
				ret.add(f);
			}
		}
	}
}
