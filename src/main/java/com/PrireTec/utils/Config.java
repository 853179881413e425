/*
 * Holds fixed storage paths and an update address, plus two per-user folder paths that stay empty
 * until InitUserDir fills them, so that call must come before any code reads UserImageDir or
 * UserVideoDir.
 */
package com.PrireTec.utils;

public class Config
{
	// 图片和录像文件路径
	public static final String IMAGE_DIR = "/sdcard/snapshot";
	public static final String VIDEO_DIR = "/sdcard/videorecord";

	// 升级用的ＡＰＫ路径
	public static final String UPDATE_APK_PATH = "/sdcard/NewMEye/UpdateAPK/";
	public static final String UPDATE_APK_NAME = "update.apk";

	// 升级地址
	public static final String UPDATE_URL = "http://update.example/liveupdate.aspx?p=meyehks_android_hskj";

	public static String UserImageDir = "";
	public static String UserVideoDir = "";

	public static void InitUserDir(String hostip, String username, String psw)
	{
		// Both paths use the same ToFileName result, and each ends with a slash.
		UserImageDir = IMAGE_DIR + Utility.ToFileName(hostip, username, psw) + "/";
		UserVideoDir = VIDEO_DIR + Utility.ToFileName(hostip, username, psw) + "/";
	}

}
