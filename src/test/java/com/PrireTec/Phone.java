package com.PrireTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.utils.SaveRecord;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;
import com.Player.standin.StandInRecording;
import com.Player.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run: what a phone holds before the app starts (a mounted card, the app's
 * folders, a saved device) and the stand-in devices and servers of stubs/ on this machine. Each
 * test class extends it, so each test starts on a fresh phone.
 */
public abstract class Phone {
	public static final String DATA = "/data/data/com.PrireTec";
	public static final String SNAPSHOT = "/sdcard/snapshot";
	public static final String VIDEORECORD = "/sdcard/videorecord";

	/** A 4-channel DVR at 127.0.0.1:5800, saved in the device list, with recordings of today. */
	public static StandInDvr dvr;
	/** A camera reached by its serial through the stream server, owned by the cloud account. */
	public static StandInDvr camera;
	/** A stream server at 127.0.0.1:7000 with the account viewer / 1234. */
	public static StandInServer server;

	@Before
	public void phoneOn() {
		setUp();
	}

	@After
	public void phoneOff() {
		tearDown();
	}

	public static void setUp() {
		// Every test starts with a mounted card; tests that need it gone remove it themselves.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String dir : new String[] { DATA, SNAPSHOT, VIDEORECORD }) {
			new File(dir).mkdirs();
		}
		// Clearing first keeps devices from an earlier test out of this one.
		StandIn.clear();
		dvr = StandIn.addDvr(new StandInDvr("Shop DVR", "127.0.0.1", 5800, "admin", "888888", 4));
		// 120L << 20 = 125,829,120 bytes. The DVR's recordings all lie between 08:00 and 11:05
		// today.
		dvr.recordings.add(new StandInRecording(0, 1, today(8, 0), today(9, 0), "ch1_0800.h264", 120L << 20));
		dvr.recordings.add(new StandInRecording(0, 2, today(10, 15), today(10, 20), "ch1_1015.h264", 12L << 20));
		dvr.recordings.add(new StandInRecording(1, 4, today(11, 0), today(11, 5), "ch2_1100.h264", 9L << 20));
		camera = StandIn.addDvr(new StandInDvr("Gate cam", "127.0.0.1", 5801, "admin", "888888", 1));
		camera.serial = "SN20261212";
		server = StandIn.addServer(new StandInServer("127.0.0.1", 7000)).addAccount("viewer", "1234");
		server.register(camera);
		StandIn.cloud.addAccount("family", "abc123", camera);
		// Only the DVR is saved; the camera is reached through the server and the cloud account.
		List<PlayNode> saved = new ArrayList<PlayNode>();
		saved.add(new PlayNode(dvr.name, dvr.address, dvr.port, dvr.user, dvr.password, false, 0, ""));
		SaveRecord.saveRecordXml(DATA + "/list.xml", saved);
	}

	/** Launches HbWelcome as a phone's launcher does and answers the screen it opens after its 1 s. */
	public static HbLive4Preview start() {
		Activity welcome = Robolectric.buildActivity(HbWelcome.class).setup().get();
		// HbWelcome moves on after 1 s, so idling the looper for 1 s runs its delayed start.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return (HbLive4Preview) next(welcome);
	}

	/** Opens the screen that the given one started last, as the system would; null when none. */
	public static Activity next(Activity from) {
		// Robolectric removes the intent it returns, so a second call gives the next one or null.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets background threads work for the given time while the main looper runs. */
	public static void run(long millis) {
		// Time goes in 50 ms steps, so 120 ms becomes 150. Each sleep lets background threads
		// work, and each idle runs the main work posted or due in that time.
		for (long spent = 0; spent < millis; spent += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the loop carries on.
				Thread.currentThread().interrupt();
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Removes what a run wrote into the phone's folders. */
	public static void tearDown() {
		StandIn.clear();
		for (String dir : new String[] { DATA, SNAPSHOT, VIDEORECORD }) {
			File[] files = new File(dir).listFiles();
			// Only the files are deleted; the folders stay for the next setUp.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * This is today's date at the given local time, with seconds and milliseconds set to zero.
	 */
	public static long today(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
