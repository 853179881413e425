package com.PrireTec.entity;

import android.graphics.Bitmap;

/**
 * One local picture or recording in the media and photo lists.
 */
public class MediaListItem {
	/**
	 * Shown as the row's title in the media list.
	 */
	public String name;
	/**
	 * Thumbnail; null until it is loaded.
	 */
	public Bitmap bmp;
	/**
	 * Full path of the file.
	 */
	public String fileName;
	/**
	 * Shown under the name.
	 */
	public String description;
	/**
	 * Ticked for deletion in the photo grid.
	 */
	public boolean isSelected = false;

	public String getFileName() {
		return fileName;
	}
}
