/*
 * Saves an OptionInfo into the private SharedPreferences file "HBOption" and reads it back, one
 * key per field. Save and Read must use the same key strings; note that playViewTotal is stored
 * under "total". Read returns a new OptionInfo whose fields come from stored values or, where none
 * are stored, from defaults written in Read itself.
 */
package com.PrireTec.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class Option {
	/**
	 * Writes every field through one editor and returns the result of commit, which writes
	 * synchronously and returns false when the write fails.
	 */
	public static boolean Save(OptionInfo option, Context context){
		SharedPreferences config = context.getSharedPreferences("HBOption", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed =config.edit();
		ed.putString("UserName", option.userName);
		ed.putString("Password", option.password);
		ed.putString("YDTName", option.YDTName);
		ed.putString("YDTaddress", option.YDTaddress);
		ed.putString("YDTport", option.YDTport);
		ed.putString("YDTMName", option.YDTMName);
		ed.putString("YDTPassword", option.YDTPassword);
		ed.putString("YDTMPassword", option.YDTMPassword);
		
		ed.putBoolean("isRememberPassword", option.isRememberPassword);
		ed.putInt("total", option.playViewTotal);
		ed.putBoolean("IsAuto", option.IsAuto);
		ed.putBoolean("IsAllAuto", option.IsAllAuto);
		ed.putBoolean("IsAudio", option.IsAudio);
		ed.putBoolean("IsAlarm", option.IsAlarm);
		ed.putInt("AlarmType", option.AlarmType);
		ed.putBoolean("IsScreenScale", option.IsScreenScale);
		ed.putBoolean("IsRealTime", option.IsRealTime);
		ed.putBoolean("IsMainEcode", option.IsMainEcode);
		return ed.commit();
	}
	
	/**
	 * Not all defaults here match OptionInfo's: IsScreenScale falls back to false, and IsAllAuto
	 * falls back to false under Chinese locales and true elsewhere.
	 */
	public static OptionInfo Read(Context context){
		OptionInfo opt = new OptionInfo();
		SharedPreferences config = context.getSharedPreferences("HBOption", Context.MODE_PRIVATE);
		opt.userName = config.getString("UserName", "");
		opt.password = config.getString("Password", "");
		opt.YDTName = config.getString("YDTName", "");
		opt.YDTport= config.getString("YDTport", "");
		opt.YDTMName = config.getString("YDTMName", "");
		opt.YDTaddress = config.getString("YDTaddress", "");
		opt.YDTPassword = config.getString("YDTPassword", "");
		opt.YDTMPassword = config.getString("YDTMPassword", "");
		opt.isRememberPassword = config.getBoolean("isRememberPassword", false);
		opt.playViewTotal = config.getInt("total", 1);
		opt.IsAuto = config.getBoolean("IsAuto", true);
		opt.IsAllAuto = config.getBoolean("IsAllAuto", !isZn());
		opt.IsAudio = config.getBoolean("IsAudio", true);
		opt.IsAlarm = config.getBoolean("IsAlarm", true);
		opt.AlarmType = config.getInt("AlarmType", OptionInfo.ONCE);
		opt.IsScreenScale = config.getBoolean("IsScreenScale", false);
		opt.IsRealTime = config.getBoolean("IsRealTime", false);
		opt.IsMainEcode = config.getBoolean("IsMainEcode", false);
		return opt;
	}
	
	/**
	 * Joins language and country as "xx-YY" and matches only zh-CN and zh-TW. So zh-HK, or a
	 * locale with no country that yields "zh-", returns false.
	 */
	private static boolean isZn(){
		Locale locale = Locale.getDefault();
		String language = String.format("%s-%s", locale.getLanguage(), locale.getCountry());
		if("zh-CN".equals(language) || "zh-TW".equals(language)){
			return true;
		}else{
			return false;
		}
	}
}
