/*
 * Drives the login screen opened from entry 6 of the live preview's menu popup through
 * cloud-account and stream-server logins, then checks the device lists it shows, what choosing a
 * device saves or registers, and how wrong input is refused. The tests are built from small static
 * helpers. menu taps a popup entry it reaches by reflection, then hands off to opened, which polls
 * through await until the earlier screen has started another and takes it with Phone.next. type
 * and text set and read text views, and awaitToast polls the latest toast's text. Every wait is
 * bounded, so a condition that never holds fails with its message rather than hanging.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.VideoCanvas;
import com.Player.standin.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 24 (cloud account) and 25 (stream server), from the live menu's login entry. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest extends Phone {

	@Test
	public void cloudAccountDeviceIsAddedAndRegistered() throws Exception {
		// The camera is removed first, so the await below passes only if choosing its row
		// registers it again.
		Phone.server.devices.remove(Phone.camera);
		// Links account "family" to the test server, so the cloud list hands out that server's
		// address and port for its devices.
		StandIn.cloud.setServer("family", Phone.server);
		HBYDTLogin login = (HBYDTLogin) menu(Phone.start(), 6);
		type(login, R.id.iv_name, "family");
		type(login, R.id.iv_password, "abc123");
		login.findViewById(R.id.ydtLogin).performClick();
		ListView list = (ListView) opened(login).findViewById(R.id.iv_domainlist);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gate cam", text(row, R.id.domainName));
		// The channel row is the channelC string followed by the count, 1 for this camera.
		assertEquals(login.getString(R.string.channelC) + "1", text(row, R.id.channelCount));

		list.performItemClick(row, 0, 0);
		await("registered with the server", new Callable<Boolean>() {
			public Boolean call() {
				return Phone.server.devices.contains(Phone.camera);
			}
		});
		List<PlayNode> saved = ReadRecord.readRecord(StreamData.DeviceXmlname);
		PlayNode added = saved.get(saved.size() - 1);
		// Two entries: the device saved before, and the one just added, read back as the last.
		assertEquals(2, saved.size());
		assertEquals("Gate cam", added.getNodeName());
		// The saved address has four fields joined by "@@": an address, a port, the serial and the
		// device name.
		assertEquals("127.0.0.1@@7000@@SN20261212@@Gate cam", added.getAddress());
		assertEquals(1, added.getMaxChannel());
	}

	@Test
	public void streamServerDevicesAreListedWithStateAndPlayed() throws Exception {
		// Registers the DVR after the camera and takes the camera off line, so row 0 is an
		// off-line device and row 1 an on-line one.
		Phone.server.register(Phone.dvr);
		Phone.camera.online = false;
		HBYDTLogin login = (HBYDTLogin) menu(Phone.start(), 6);
		// Switches the screen to stream-server login; idling the main looper lets the switch
		// settle before the fields are typed.
		login.findViewById(R.id.liumeitixixi).performClick();
		ShadowLooper.idleMainLooper();
		streamLogin(login, "1234");
		ListView list = (ListView) opened(login).findViewById(R.id.iv_domainlist);
		View camera = list.getAdapter().getView(0, null, list);
		View dvr = list.getAdapter().getView(1, null, list);
		assertEquals("Gate cam", text(camera, R.id.domainName));
		// The indicator is liumeiti_x for the off-line camera and liumeiti_y for the on-line DVR,
		// compared by the resource each background was created from.
		assertEquals(R.drawable.liumeiti_x, Shadows.shadowOf(camera.findViewById(R.id.online).getBackground())
				.getCreatedFromResId());
		assertEquals("Shop DVR", text(dvr, R.id.domainName));
		assertEquals(R.drawable.liumeiti_y, Shadows.shadowOf(dvr.findViewById(R.id.online).getBackground())
				.getCreatedFromResId());

		list.performItemClick(dvr, 1, 1);
		HBStreamMediaLive live = (HBStreamMediaLive) Phone.next((Activity) list.getContext());
		// The live screen's canvas is private, so reflection reads it to see when playback starts.
		Field f = HBStreamMediaLive.class.getDeclaredField("canvas");
		f.setAccessible(true);
		final VideoCanvas canvas = (VideoCanvas) f.get(live);
		await("channel 1 plays", new Callable<Boolean>() {
			public Boolean call() {
				return canvas.isPlayed();
			}
		});
		assertEquals("Shop DVR(1)", text(live.getWindow().getDecorView(), R.id.smLiveState));
		View screen = live.findViewById(R.id.smLayout);
		// A drag from x 500 to x 300 within 100 ms, a swipe to the left, moves to the next
		// channel: canvas channel 1 is the second one, labelled "Shop DVR(2)".
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 310, 0));
		await("channel 2 plays", new Callable<Boolean>() {
			public Boolean call() {
				return canvas.getChannel() == 1 && canvas.isPlayed();
			}
		});
		assertEquals("Shop DVR(2)", text(live.getWindow().getDecorView(), R.id.smLiveState));
		live.findViewById(R.id.smLiveBack).performClick();
	}

	@Test
	public void wrongAccountPasswordIsRefused() throws Exception {
		HBYDTLogin login = (HBYDTLogin) menu(Phone.start(), 6);
		final String refused = login.getString(R.string.passworderro);
		type(login, R.id.iv_name, "family");
		// One character off the account's abc123.
		type(login, R.id.iv_password, "abc124");
		login.findViewById(R.id.ydtLogin).performClick();
		awaitToast(refused);
		// Clears the recorded toasts so that the second wait can't pass on the first refusal's
		// toast.
		ShadowToast.reset();
		login.findViewById(R.id.liumeitixixi).performClick();
		ShadowLooper.idleMainLooper();
		// The viewer account logs in with 1234 in the test above, so 4321 is refused.
		streamLogin(login, "4321");
		awaitToast(refused);
		// A port that is not a number fails the login, and the wait dialog closes.
		type(login, R.id.iv_port, "70O0");
		login.findViewById(R.id.ydtLogin).performClick();
		awaitToast(login.getString(R.string.get_device_info_failed));
		// Neither failed login may open the device list.
		assertNull(Shadows.shadowOf(login).getNextStartedActivity());
	}

	/**
	 * The caller must already have switched the screen to stream-server login, or these fields are
	 * not the ones shown.
	 */
	private static void streamLogin(HBYDTLogin login, String password) {
		type(login, R.id.iv_address, "127.0.0.1");
		type(login, R.id.iv_port, "7000");
		type(login, R.id.iv_name, "viewer");
		type(login, R.id.iv_password, password);
		login.findViewById(R.id.ydtLogin).performClick();
	}

	// Helpers shared with AddBySerialTest and RecordSearchTest.

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Lets threads and the main looper run until the condition holds, at most 10 s. */
	static void await(String what, Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the 10 s bound. The condition is checked once more after the
		// loop, so its last state decides the assertion.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Phone.run(50);
		}
		assertTrue(what, condition.call());
	}

	/** The text of the latest toast, the app's own text view toasts included. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Toasts that carry their own text view hold their text in that view, so it is read first;
		// otherwise the shadow's recorded text is used.
		return t != null && t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	static void awaitToast(final String text) throws Exception {
		await("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** Opens the screen the given one starts, once (maybe from a worker thread) it has. */
	static Activity opened(final Activity from) throws Exception {
		await("a screen opens", new Callable<Boolean>() {
			public Boolean call() {
				// Peeks rather than takes, which leaves the started intent for Phone.next.
				return Shadows.shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return Phone.next(from);
	}

	/** Taps an entry of the live menu popup and opens the screen it starts. */
	static Activity menu(HbLive4Preview live, int entry) throws Exception {
		live.findViewById(R.id.liveMenu).performClick();
		Field f = HbLive4Preview.class.getDeclaredField("menuPopupWindow");
		f.setAccessible(true);
		GridView grid = (GridView) ((PopupWindow) f.get(live)).getContentView().findViewById(R.id.popGridView);
		// The tests pass entry 6, which starts HBYDTLogin.
		grid.performItemClick(grid.getAdapter().getView(entry, null, grid), entry, entry);
		return opened(live);
	}
}
