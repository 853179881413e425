/*
 * Stand-in, not the real SDK: the stream parser the record search logs into a device with
 * (com.stream.AllStreamParser). Every answer comes from what com.Player.standin.StandIn holds.
 */
package com.stream;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.Player.Source.Date_Time;
import com.Player.Source.TParserurl_HBGK;
import com.Player.Source.TVideoFile;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;
import com.Player.standin.StandInRecording;

public class AllStreamParser {
	private StandInDvr device;
	private final List<StandInRecording> found = new ArrayList<StandInRecording>();

	public AllStreamParser(int type) {
	}

	/**
	 * Where to connect for an address: a device's own address answers nDevPort 1 (use its own
	 * port); a packed "serverIP@@serverPort@@domain@@deviceName" answers the device's address and
	 * port, -16 where it is not allowed, -17 when it is not there or off line.
	 */
	public TParserurl_HBGK GetDealWithURL(String address, int type) {
		if (address == null) {
			return null;
		}
		TParserurl_HBGK url = new TParserurl_HBGK();
		url.actUrl = address;
		url.nDevPort = 1;
		if (address.contains("@@")) {
			StandInDvr dvr = StandIn.resolve(address, 0);
			if (dvr == null || !dvr.online) {
				url.nDevPort = -17;
			} else if (!dvr.allowed) {
				url.nDevPort = -16;
			} else {
				url.actUrl = dvr.address;
				url.nDevPort = dvr.port;
			}
		}
		return url;
	}

	/** Logs into the device: 1 done, 0 for a wrong user or password, -1 when nothing answers. */
	public synchronized int Prepare(String address, int port, String user, String password, int a, int b) {
		device = null;
		StandInDvr dvr = StandIn.resolve(address, port);
		if (dvr == null) {
			return -1;
		}
		if (!dvr.user.equals(user) || !dvr.password.equals(password)) {
			return 0;
		}
		device = dvr;
		return 1;
	}

	/**
	 * The number of the device's recordings on that 0-based channel that overlap the window; type 3
	 * is every type, 4 to 7 one type each (schedule, motion, alarm, manual: flag 1 << (type - 4)).
	 * -1 when not logged in.
	 */
	public synchronized int SearchVideoFile(Date_Time start, Date_Time end, int channel, int recordType) {
		found.clear();
		if (device == null || !device.online) {
			return -1;
		}
		long from = millis(start);
		long to = millis(end) + 999;
		for (StandInRecording rec : device.recordings) {
			if (rec.channel == channel && (recordType == 3 || rec.type == 1 << (recordType - 4))
					&& rec.start <= to && rec.end >= from) {
				found.add(rec);
			}
		}
		Collections.sort(found, new Comparator<StandInRecording>() {
			public int compare(StandInRecording x, StandInRecording y) {
				return x.start < y.start ? -1 : x.start == y.start ? 0 : 1;
			}
		});
		return found.size();
	}

	/** The next recording found, null at the end. */
	public synchronized TVideoFile GetOneVideoFile() {
		if (found.isEmpty()) {
			return null;
		}
		StandInRecording rec = found.remove(0);
		TVideoFile file = new TVideoFile();
		file.FileName = rec.fileName;
		file.nFileSize = (int) rec.size;
		file.nFileType = rec.type;
		file.Channel = rec.channel;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(rec.start);
		file.syear = (short) c.get(Calendar.YEAR);
		file.smonth = (short) (c.get(Calendar.MONTH) + 1);
		file.sday = (byte) c.get(Calendar.DAY_OF_MONTH);
		file.shour = (byte) c.get(Calendar.HOUR_OF_DAY);
		file.sminute = (byte) c.get(Calendar.MINUTE);
		file.ssecond = (byte) c.get(Calendar.SECOND);
		c.setTimeInMillis(rec.end);
		file.eyear = (short) c.get(Calendar.YEAR);
		file.emonth = (short) (c.get(Calendar.MONTH) + 1);
		file.eday = (byte) c.get(Calendar.DAY_OF_MONTH);
		file.ehour = (byte) c.get(Calendar.HOUR_OF_DAY);
		file.eminute = (byte) c.get(Calendar.MINUTE);
		file.esecond = (byte) c.get(Calendar.SECOND);
		return file;
	}

	public synchronized void Stop() {
		device = null;
	}

	public synchronized void Cleanup() {
		found.clear();
	}

	private static long millis(Date_Time t) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}
}
