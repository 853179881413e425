package com.PrireTec.entity;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for messages kept as string resources.
 */
public class Show {
	/**
	 * resId is a string resource id, not the text itself.
	 */
	public static void toast(Context con, int resId) {
		Toast.makeText(con, resId, Toast.LENGTH_SHORT).show();
	}
}
