/*
 * Covers the app's start, the options screen and the exit dialog by driving the activities under
 * Robolectric. Saved lists are written under Phone.DATA before a screen is built, so that the
 * start reads them. Before each test the record of killed processes is cleared, because choosing
 * OK on the exit dialog kills the process and the cancel test checks that no kill happened. Tile
 * state is read from the preview's layout: a tile counts as playing when the image view in its
 * first child has a drawable. waitFor polls that count for up to 10 s until it falls between the
 * bounds given.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.SaveRecord;
import com.PrireTec.utils.Utility;
import com.PrireTec.utils.VideoCanvas;
import com.Player.Source.TDeviceInfor_HBGK;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1 (start), 23 (options) and 27 (exit), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Phone {

	@Before
	public void noProcessKilled() {
		ShadowProcess.clearKilledProcesses();
	}

	/** Job 1: the saved lists are loaded, the server device registered, the preview opens after 1 s. */
	@Test
	public void startLoadsRegistersAndOpensPreviewAfterOneSecond() {
		// The serial is set before the saved record is built from it. The device starts off the
		// server, and the start must register it from YDTList.xml.
		StandInDvr yard = StandIn.addDvr(new StandInDvr("Yard cam", "127.0.0.1", 5803, "admin", "888888", 1));
		yard.serial = "SN7788";
		TDeviceInfor_HBGK info = new TDeviceInfor_HBGK();
		info.strDepart = info.strDevName = yard.name;
		info.strDevIP = yard.address;
		info.nDevPort = yard.port;
		info.nDevChn = 1;
		info.strDomain = yard.serial;
		info.strStreamIP = Phone.server.address;
		info.nStreamPort = Phone.server.port;
		SaveRecord.saveYDTRecordXml(Phone.DATA + "/YDTList.xml", Arrays.asList(info));
		SaveRecord.saveEventXml(Phone.DATA + "/EventList.xml",
				Arrays.asList(new MessageInfo("Motion", 1000L, 2, 1, "Shop DVR")));
		assertFalse(Phone.server.devices.contains(yard));

		// Timed from just before the welcome screen is built. After created + 999 ms nothing has
		// started, and one more millisecond starts the preview, so the delay is exactly 1 s.
		long created = SystemClock.uptimeMillis();
		Activity welcome = Robolectric.buildActivity(HbWelcome.class).setup().get();
		ShadowLooper.idleMainLooper(created + 999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(Shadows.shadowOf(welcome).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		HbLive4Preview live = (HbLive4Preview) Phone.next(welcome);
		assertNotNull(live);
		assertTrue(welcome.isFinishing());

		assertEquals("Shop DVR", text(live, R.id.liveDeviceName));
		assertEquals(1, StreamData.nodeList.size());
		assertEquals("Yard cam", StreamData.addYDTs.get(0).strDevName);
		assertEquals(1, StreamData.eventList.size());
		assertEquals("Motion", StreamData.eventList.get(0).getMessage());
		// Registration ends off the main thread, so this polls 40 times with Phone.run(50) between
		// checks.
		for (int i = 0; i < 40 && !Phone.server.devices.contains(yard); i++) {
			Phone.run(50);
		}
		assertTrue(Phone.server.devices.contains(yard));
	}

	/** Job 23: options chosen in the settings screen are saved and used by the live preview. */
	@Test
	public void optionsAreSavedAndUsedByThePreview() throws Exception {
		HbLive4Preview live = Phone.start();
		// Exactly one tile plays after start.
		assertTrue(waitFor(live, 1, 1));
		// live_sub_select marks the sub stream here; after main stream is saved it becomes
		// live_main_select.
		assertEquals(R.drawable.live_sub_select, backgroundRes(live.findViewById(R.id.seek_maliu)));

		live.findViewById(R.id.liveMenu).performClick();
		// Entry 5 of the menu opens the options screen.
		menuItem(live, "menuPopupWindow", R.id.popGridView, 5);
		ShadowActivity shadow = Shadows.shadowOf(live);
		// The options screen may be started later, so this polls up to 100 times before peeking at
		// the intent.
		for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
			Phone.run(50);
		}
		// Kept so the result can be sent back for this same request below.
		Intent request = shadow.peekNextStartedActivity();
		HbOptionSetting options = (HbOptionSetting) Phone.next(live);
		options.findViewById(R.id.rbmain_ecode).performClick();
		// Toggles auto play, which the next start shows as off: no tile plays there.
		options.findViewById(R.id.cbAutoPlay).performClick();
		options.findViewById(R.id.btnSave).performClick();
		assertEquals(live.getString(R.string.save_success),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		assertTrue(options.isFinishing());
		// Even with a cancelled result, the preview switches to the main stream.
		shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.live_main_select, backgroundRes(live.findViewById(R.id.seek_maliu)));

		// Next start: main stream, and no tile starts by itself.
		HbLive4Preview again = Phone.start();
		// Two seconds, in which a tile would have started if auto play were still on.
		Phone.run(2000);
		assertEquals(R.drawable.live_main_select, backgroundRes(again.findViewById(R.id.seek_maliu)));
		// MediaStreamType 0 is the main stream, read from the first tile's player.
		assertEquals(0, ((VideoCanvas[]) field(again, "canvas"))[0].player.MediaStreamType);
		assertEquals(0, tilesPlaying(again));
	}

	/** Job 27: back asks first; OK saves the options and the device shown, which the next start shows. */
	@Test
	public void exitSavesOptionsAndDeviceForTheNextStart() throws Exception {
		StandInDvr back = StandIn.addDvr(new StandInDvr("Back DVR", "127.0.0.1", 5802, "admin", "888888", 8));
		List<PlayNode> saved = new ArrayList<PlayNode>();
		saved.add(new PlayNode(Phone.dvr.name, Phone.dvr.address, Phone.dvr.port, "admin", "888888", false, 0, ""));
		saved.add(new PlayNode(back.name, back.address, back.port, back.user, back.password, false, 0, ""));
		// Saved before start, so the device popup lists Shop DVR and then Back DVR, and entry 1
		// below is Back DVR.
		SaveRecord.saveRecordXml(Phone.DATA + "/list.xml", saved);

		HbLive4Preview live = Phone.start();
		assertEquals("Shop DVR", text(live, R.id.liveDeviceName));
		assertTrue(waitFor(live, 1, 1));
		live.findViewById(R.id.four_plays_btn).performClick();
		Phone.run(1200);
		live.findViewById(R.id.liveDeviceSelected).performClick();
		menuItem(live, "devicePopupWindow", R.id.popDeviceList, 1);
		assertTrue(waitFor(live, 5, 5));
		assertEquals("Back DVR", text(live, R.id.liveDeviceName));

		// Back does not close the preview; it shows a dialog with the exit_info message.
		pressBack(live);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(live.getString(R.string.exit_info), Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// OK ends by killing the process, which ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// A fresh start shows what exit saved: Back DVR, with five tiles playing again.
		HbLive4Preview again = Phone.start();
		assertEquals("Back DVR", text(again, R.id.liveDeviceName));
		assertTrue(waitFor(again, 5, 5));
	}

	/** Job 27, cancel: the dialog closes, the preview stays and nothing is saved. */
	@Test
	public void exitCancelStaysAndSavesNothing() {
		HbLive4Preview live = Phone.start();
		pressBack(live);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(live.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// Cancel writes nothing: config.xml has no history, and the HBOption preferences have no
		// total key.
		assertEquals("", Utility.ReadLocal(live, "config.xml", "history"));
		assertFalse(live.getSharedPreferences("HBOption", Context.MODE_PRIVATE).contains("total"));
	}

	private static void pressBack(Activity a) {
		// Only the key-down event is sent; idling the looper lets the dialog show.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Clicks item n of the list in the preview's open popup (no public way to reach it). */
	private static void menuItem(HbLive4Preview live, String popup, int listId, int n) throws Exception {
		AdapterView<?> list = (AdapterView<?>) ((PopupWindow) field(live, popup)).getContentView().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
	}

	/** A private field of the preview (its popups and tiles have no public way in). */
	private static Object field(HbLive4Preview live, String name) throws Exception {
		Field f = HbLive4Preview.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(live);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int backgroundRes(View v) {
		return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static ViewGroup tile(HbLive4Preview live, int i) {
		return (ViewGroup) ((ViewGroup) live.findViewById(R.id.layout)).getChildAt(i);
	}

	/** The tiles showing a picture. */
	private static int tilesPlaying(HbLive4Preview live) {
		int n = 0;
		// Each of the layout's 32 tiles counts as playing when the image view in its first child
		// holds a drawable.
		for (int i = 0; i < 32; i++) {
			n += ((ImageView) tile(live, i).getChildAt(0)).getDrawable() != null ? 1 : 0;
		}
		return n;
	}

	/** Waits (up to 10 s) until between min and max tiles show a picture. */
	private static boolean waitFor(HbLive4Preview live, int min, int max) {
		// 200 rounds of 50 ms give 10 s. It returns false instead of failing, so the caller's
		// assertTrue reports the failure.
		for (int i = 0; i < 200; i++) {
			int n = tilesPlaying(live);
			if (n >= min && n <= max) {
				return true;
			}
			Phone.run(50);
		}
		return false;
	}
}
