package com.PrireTec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * Small helpers for storage, saved settings and pictures.
 */
public class Utility {

	public static boolean isSDCardAvaible() {
		// Only MEDIA_MOUNTED counts. Read-only storage is taken as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Reads the string kept under key in the app's private store named file; "" when there is
	 * none.
	 */
	public static String ReadLocal(Context con, String file, String key) {
		SharedPreferences sp = con.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static boolean WriteLocal(Context con, String file, String key, String value) {
		SharedPreferences sp = con.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes at once and gives false when the write failed.
		return sp.edit().putString(key, value).commit();
	}

	/**
	 * Decodes the picture at a reduced size: halved as often as it stays at least w by h. Null
	 * when the file cannot be decoded.
	 */
	public static Bitmap GetThumbImage(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the size, no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// A 4000×3000 picture asked at 500×500 gives sample 4, which decodes to 1000×750.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is not left on.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The whole picture at full size; null when the file cannot be decoded.
	 */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * A folder name for one device login, e.g. "127.0.0.1:80", "admin" gives "127.0.0.1_80_admin_"
	 * plus a hash of the password, so the password itself never shows in a path.
	 */
	public static String ToFileName(String host, String user, String password) {
		// A null password hashes as "null".
		return safe(host) + "_" + safe(user) + "_"
				+ Integer.toHexString(String.valueOf(password).hashCode());
	}

	/**
	 * Keeps letters, digits, '.', '-' and '_'; anything else becomes '_'.
	 */
	private static String safe(String s) {
		return String.valueOf(s).replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
