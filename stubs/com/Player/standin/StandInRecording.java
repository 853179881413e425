/*
 * Stand-in, not the real thing: one recording held by a stand-in DVR (see StandIn).
 */
package com.Player.standin;

public class StandInRecording {
	/** 0-based, as the app passes channels to the SDK. */
	public int channel;
	/** Record type flag: 1 schedule, 2 motion, 4 alarm, 8 manual. */
	public int type;
	/** Local time in milliseconds. */
	public long start;
	public long end;
	public String fileName;
	/** Size in bytes. */
	public long size;

	public StandInRecording(int channel, int type, long start, long end, String fileName, long size) {
		this.channel = channel;
		this.type = type;
		this.start = start;
		this.end = end;
		this.fileName = fileName;
		this.size = size;
	}
}
