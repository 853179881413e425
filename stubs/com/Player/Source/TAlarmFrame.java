/*
 * Stand-in, not the real SDK: one alarm a device sent to a playing player
 * (com.Player.Source.TAlarmFrame), as PlayerCore.GetNextAlarm hands it on.
 */
package com.Player.Source;

public class TAlarmFrame {
	/** 0-based channel that raised the alarm. */
	public int Channel;
	/** 2 motion, 3 video loss, 4 disk full, 5 cover, 7 disk lost, 20 I/O input; others as sent. */
	public int nAlarmType;
}
