/*
 * Stand-in, not the real SDK: what PlayerCore.GetMp4FileInfo reads from a recording file
 * (com.Player.Source.TMp4FileInfo).
 */
package com.Player.Source;

public class TMp4FileInfo {
	public int fps;
	/** Length in milliseconds. */
	public int totaltime;
	public int width;
	public int height;
}
