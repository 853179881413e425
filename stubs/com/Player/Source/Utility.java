/*
 * Stand-in, not the real SDK: the date and time types PlayerCore.SeekVideoFile takes
 * (com.Player.Source.Utility).
 */
package com.Player.Source;

public class Utility {

	/** A date; all zero means "no date". */
	public static class Owsp_DATE {
		public int m_year;
		/** 1-12. */
		public int m_month;
		public int m_day;
	}

	public static class Owsp_TIME {
		public int m_hour;
		public int m_minute;
		public int m_second;
	}
}
