/*
 * Stand-in, not the real SDK: a local date and time as the record search takes it
 * (com.Player.Source.Date_Time).
 */
package com.Player.Source;

public class Date_Time {
	public short year;
	/** 1-12. */
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
}
