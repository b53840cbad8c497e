package com.braranex.tvexplorer.imagedownload;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images as files in the "images" folder of the app's cache directory, one file
 * per URL, named by the URL's hash code.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * The file for this URL, whether or not it has been written yet.
	 */
	public File getFile(String url) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	/**
	 * Deletes every cached file.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
