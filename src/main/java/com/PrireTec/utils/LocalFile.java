package com.PrireTec.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder and file helpers for the local pictures and recordings.
 */
public class LocalFile {

	/**
	 * True when the folder exists or was made, with any missing parents.
	 */
	public static boolean CreateDirectory(String path) {
		File dir = new File(path);
		// An existing folder counts as success. mkdirs alone would give false for it.
		if (dir.isDirectory()) {
			return true;
		}
		return dir.mkdirs();
	}

	/**
	 * Full paths of the files in dir whose extension is ext (any case), sorted by path; empty
	 * when dir cannot be read.
	 */
	public static List<String> GetMatchExtFiles(String dir, String ext) {
		List<String> result = new ArrayList<String>();
		// listFiles gives null when dir is not a folder or cannot be read.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return result;
		}
		// The extension "JPG" matches "a.jpg".
		String suffix = "." + ext.toLowerCase();
		for (File f : files) {
			if (f.isFile() && f.getName().toLowerCase().endsWith(suffix)) {
				result.add(f.getAbsolutePath());
			}
		}
		// Sorted as text, so "10.jpg" comes before "9.jpg".
		Collections.sort(result);
		return result;
	}

	/**
	 * True when the file was deleted.
	 */
	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}
}
