/*
 * Stand-in, not the real SDK: reads and writes a device's channel settings
 * (com.Player.Core.DvrSettingCore). Every call logs into the device of com.Player.standin.StandIn
 * at the address InitParam set (as PlayerCore does) and works on what that device holds; it keeps
 * no connection, so it may be used again after StopandRelease. It builds no Handler, so any
 * thread may construct it.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.TDvrInfoSetting;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;

public class DvrSettingCore {
	private String address;
	private int port;
	private String user, password;

	public DvrSettingCore(Context context, int type) {
	}

	public void InitParam(String address, int port, String user, String password, int streamType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** The device if it answers and takes the user and password, else null. */
	private StandInDvr login() {
		StandInDvr d = StandIn.resolve(address, port);
		return d != null && d.check(user, password) == 10 ? d : null;
	}

	/** The device's channel count; 0 when it can't log in. */
	public int GetMaxChannel() {
		StandInDvr d = login();
		return d == null ? 0 : d.channels;
	}

	/**
	 * A copy of the channel's settings (one entry) with RecordType the record type asked for;
	 * null when it can't log in or the device has no such channel.
	 */
	public TDvrInfoSetting[] GetDvrSettingEx(int channel, int recordType) {
		StandInDvr d = login();
		TDvrInfoSetting held = d == null ? null : d.settings(channel);
		if (held == null) {
			return null;
		}
		TDvrInfoSetting info = StandInDvr.copy(held);
		info.RecordType = recordType;
		return new TDvrInfoSetting[] { info };
	}

	/**
	 * Stores the settings for info.ChanelId: 1 done; -1 when it can't log in, no such channel, or
	 * the device can't take them (a resolution it doesn't support, a frame rate outside that
	 * resolution's range, a picture value outside 1-255).
	 */
	public int SetDvrSetting(TDvrInfoSetting info) {
		StandInDvr d = login();
		if (d == null || info == null || d.settings(info.ChanelId) == null
				|| !fits(info.RSupportVideoSize, info.RVideoSize, info.RSupportVideoFPSMin, info.RSupportVideoFPSMax, info.RVideoFrameRate)
				|| !fits(info.LSupportVideoSize, info.LVideoSize, info.LSupportVideoFPSMin, info.LSupportVideoFPSMax, info.LVideoFrameRate)) {
			return -1;
		}
		for (int v : new int[] { info.nBright, info.nContrast, info.nSaturation, info.nHue }) {
			if (v < 1 || v > 255) {
				return -1;
			}
		}
		d.store(info);
		return 1;
	}

	private static boolean fits(byte[] sizes, int size, int[] min, int[] max, int fps) {
		return sizes != null && size >= 1 && size <= sizes.length && sizes[size - 1] == 1
				&& min != null && max != null && size <= min.length && size <= max.length
				&& fps >= min[size - 1] && fps <= max[size - 1];
	}

	/** Nothing is held between calls. */
	public void StopandRelease() {
	}
}
