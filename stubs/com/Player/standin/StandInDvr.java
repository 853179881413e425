/*
 * Stand-in, not the real thing: one DVR or camera that the player SDK logs into over the network
 * (see StandIn). It holds what the start or a test gives it; the SDK stand-ins compute every
 * answer from the app's input against it. Besides its identity and recordings it keeps, per
 * channel, the settings DvrSettingCore reads and writes and the PTZ position PlayerCore.SetPtzEx
 * moves, and the alarms a test raises (raiseAlarm), which the players playing it pick up.
 */
package com.Player.standin;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.Player.Source.TDvrInfoSetting;

public class StandInDvr {
	/** The device's name as a stream server and the cloud list it. */
	public String name;
	public String address;
	public int port;
	public String user;
	public String password;
	public int channels;
	/** The serial (domain) a P2P look-up finds it by; null for none. */
	public String serial;
	/** False where a serial look-up is refused (-16). */
	public boolean allowed = true;
	/** False while the device is off the network. */
	public boolean online = true;
	public final List<StandInRecording> recordings = new CopyOnWriteArrayList<StandInRecording>();
	/** Every alarm raised, oldest first. */
	public final List<Alarm> alarms = new CopyOnWriteArrayList<Alarm>();

	private final Map<Integer, TDvrInfoSetting> settings = new ConcurrentHashMap<Integer, TDvrInfoSetting>();
	private final Map<Integer, Ptz> ptz = new ConcurrentHashMap<Integer, Ptz>();

	public StandInDvr(String name, String address, int port, String user, String password, int channels) {
		this.name = name;
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		this.channels = channels;
		for (int i = 0; i < channels; i++) {
			settings(i);
		}
	}

	/** A login: 10 logged in, -2 wrong user, -1 wrong password, -17 off the network. */
	public int check(String user, String password) {
		if (!online) {
			return -17;
		}
		if (this.user == null || !this.user.equals(user)) {
			return -2;
		}
		return this.password != null && this.password.equals(password) ? 10 : -1;
	}

	/** One alarm, as the device sends it. */
	public static class Alarm {
		public final int channel;
		public final int type;
		public final long time = System.currentTimeMillis();

		Alarm(int channel, int type) {
			this.channel = channel;
			this.type = type;
		}
	}

	/** Test hook: the device raises an alarm (type as TAlarmFrame.nAlarmType, e.g. 2 motion). */
	public void raiseAlarm(int channel, int type) {
		alarms.add(new Alarm(channel, type));
	}

	/** The channel's settings as the device holds them (created with defaults); null past its channels. */
	public TDvrInfoSetting settings(int channel) {
		if (channel < 0 || channel >= channels) {
			return null;
		}
		TDvrInfoSetting s = settings.get(channel);
		if (s == null) {
			s = defaults(channel);
			settings.put(channel, s);
		}
		return s;
	}

	/** Keeps a copy of the settings for info.ChanelId. */
	public void store(TDvrInfoSetting info) {
		settings.put(info.ChanelId, copy(info));
	}

	/**
	 * Defaults: main stream 720P (supports QCIF, CIF, HD1, D1, 720P), sub stream CIF (QCIF, CIF),
	 * 2-25 fps at every size, bit rates by size, picture values 128 of 1-255, PTZ port 9600 baud
	 * PELCO-D at address channel + 1.
	 */
	private static TDvrInfoSetting defaults(int channel) {
		TDvrInfoSetting s = new TDvrInfoSetting();
		int sizes = 9;
		s.ChanelId = channel;
		s.ChannelName = "CH" + (channel < 9 ? "0" : "") + (channel + 1);
		s.RecordType = 15;
		s.RSupportVideoSize = new byte[sizes];
		s.LSupportVideoSize = new byte[sizes];
		s.RSupportVideoFPSMin = new int[sizes];
		s.RSupportVideoFPSMax = new int[sizes];
		s.RSupportVideoBitrate = new String[sizes];
		for (int i = 0; i < sizes; i++) {
			s.RSupportVideoSize[i] = (byte) (i <= 3 || i == 6 ? 1 : 0);
			s.LSupportVideoSize[i] = (byte) (i <= 1 ? 1 : 0);
			s.RSupportVideoFPSMin[i] = 2;
			s.RSupportVideoFPSMax[i] = 25;
			s.RSupportVideoBitrate[i] = i <= 1 ? "256,512,768,1024" : i <= 5 ? "512,768,1024,1536,2048"
					: "1024,1536,2048,3072,4096";
		}
		s.LSupportVideoFPSMin = s.RSupportVideoFPSMin.clone();
		s.LSupportVideoFPSMax = s.RSupportVideoFPSMax.clone();
		s.LSupportVideoBitrate = s.RSupportVideoBitrate.clone();
		s.RStreamType = 1;
		s.RVideoSize = 7;
		s.LVideoSize = 2;
		s.RVideoQuality = 3;
		s.LVideoQuality = 4;
		s.RVideoFrameRate = 25;
		s.LVideoFrameRate = 15;
		s.RBitrateType = 1;
		s.RVideoBitRate = 2048;
		s.LVideoBitRate = 512;
		s.nBright = s.nContrast = s.nSaturation = s.nHue = 128;
		s.BaudRate = 3;
		s.DataBit = 8;
		s.ProtocolName = "PELCO-D,PELCO-P";
		s.Address = channel + 1;
		return s;
	}

	/** A field-by-field copy (arrays copied too), so the app and the device never share one. */
	public static TDvrInfoSetting copy(TDvrInfoSetting from) {
		TDvrInfoSetting to = new TDvrInfoSetting();
		try {
			for (Field f : TDvrInfoSetting.class.getFields()) {
				Object v = f.get(from);
				if (v != null && v.getClass().isArray()) {
					Object a = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
					System.arraycopy(v, 0, a, 0, Array.getLength(v));
					v = a;
				}
				f.set(to, v);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return to;
	}

	/**
	 * A channel's PTZ: pan (right +), tilt (up +), zoom (in +), focus (+). A move command keeps
	 * moving at 2 x speed steps a second (speed 0 counts as 1) until the next command; 0 stops.
	 */
	private static class Ptz {
		final int[] pos = new int[4];
		int axis = -1, dir, rate;
		long since;

		/** The position at that time, movement since the last command included. */
		int[] at(long now) {
			int[] p = pos.clone();
			if (axis >= 0) {
				p[axis] += dir * (int) ((now - since) * rate / 1000);
			}
			return p;
		}
	}

	/** Test hook: the channel's PTZ position {pan, tilt, zoom, focus}, movement so far included. */
	public synchronized int[] ptz(int channel) {
		return ptzOf(channel).at(System.currentTimeMillis());
	}

	/** A PTZ command (codes as HbLive4Preview's MD_* and ACTION_*); false for a code it doesn't know. */
	public synchronized boolean movePtz(int channel, int cmd, int speed) {
		// code -> axis and direction: 9 up, 10 down, 11 left, 12 right, 5 zoom-, 6 zoom+, 7 focus+, 8 focus-
		int[] axis = { -1, -1, -1, -1, -1, 2, 2, 3, 3, 1, 1, 0, 0 };
		int[] dir = { 0, 0, 0, 0, 0, -1, 1, 1, -1, 1, -1, -1, 1 };
		if (cmd < 0 || cmd >= axis.length || (cmd != 0 && axis[cmd] < 0)) {
			return false;
		}
		Ptz p = ptzOf(channel);
		long now = System.currentTimeMillis();
		System.arraycopy(p.at(now), 0, p.pos, 0, 4);
		p.since = now;
		p.axis = axis[cmd];
		p.dir = dir[cmd];
		p.rate = 2 * Math.max(1, speed);
		return true;
	}

	private Ptz ptzOf(int channel) {
		Ptz p = ptz.get(channel);
		if (p == null) {
			p = new Ptz();
			ptz.put(channel, p);
		}
		return p;
	}
}
