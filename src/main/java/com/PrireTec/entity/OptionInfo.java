/*
 * Carries the user settings that Option saves and reads, as public fields with their initial
 * values.
 */
package com.PrireTec.entity;

public class OptionInfo {
	/**
	 * ONCE and RECYCLE are the two values stored in AlarmType; ONCE is the default both here and
	 * in Option.Read.
	 */
	public static final int ONCE = 1;
	public static final int RECYCLE = 2;
	
	public String userName = "";
	public String password = "";
	public boolean isRememberPassword = false;
	public int playViewTotal = 1;
	public boolean IsAuto = true;
	public boolean IsAllAuto = true;
	public boolean IsAudio = true;
	public boolean IsAlarm = true;
	public int AlarmType = ONCE;
	public boolean IsScreenScale = true;
	public boolean IsRealTime = false;
	public boolean IsMainEcode = false;
	public String YDTName = "";//ydt user
	public String YDTPassword = "";//ydt pwd
	public String YDTaddress = "";
	public String YDTport="";
	public String YDTMName = "";
	public String YDTMPassword = "";
}
