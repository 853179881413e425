/*
 * Stand-in, not the real SDK: one recording found by AllStreamParser.SearchVideoFile
 * (com.Player.Source.TVideoFile).
 */
package com.Player.Source;

public class TVideoFile {
	public String FileName;
	/** Bytes. */
	public int nFileSize;
	/** Record type flag: 1 schedule, 2 motion, 4 alarm, 8 manual. */
	public int nFileType;
	/** 0-based. */
	public int Channel;
	public short syear, smonth;
	public byte sday, shour, sminute, ssecond;
	public short eyear, emonth;
	public byte eday, ehour, eminute, esecond;
}
