/*
 * Checks the parameter screen reached through item 7 of the live menu: values read from the DVR,
 * edits written back with save, input checks, and the list's delete mode. What the DVR holds is
 * read through Phone.dvr.settings(channel) and compared with the fields on screen. Helpers tap a
 * row with touch events, pick an item from the latest AlertDialog and poll labels while Phone.run
 * advances the main looper.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.Player.Source.TDvrInfoSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 26: a device's channel parameters through the live menu's parameter list. */
@RunWith(RobolectricTestRunner.class)
public class ParameterTest extends Phone {
	@Test
	public void channelParametersAreReadChangedSavedAndReadBack() throws Exception {
		HbParameterList devices = (HbParameterList) ListsTest.menu(Phone.start(), 7);
		HbParameterSetting setting = open(devices);
		// The screen opens on channel index 0 with that channel's name, resolution and frame rate.
		assertEquals("CH01", text(setting, R.id.channel_name));
		assertEquals("720P", text(setting, R.id.resolution));
		assertEquals("25", text(setting, R.id.frame));
		// Item 1 of the channel chooser is the second channel, named CH02.
		choose(setting, R.id.lay_channel, 1);
		await(setting, R.id.channel_name, "CH02");
		// Changing the record row starts a read shown by the private pd dialog; the wait gives it
		// up to 5 s to close.
		choose(setting, R.id.lay_record, 1);
		ProgressDialog reading = (ProgressDialog) ListsTest.field(setting, "pd");
		for (int i = 0; i < 100 && reading.isShowing(); i++) {
			Phone.run(50);
		}
		// Resolution item 3 and frame item 10 are saved as RVideoSize 4 and RVideoFrameRate 12,
		// and record item 1 as RecordType 2.
		choose(setting, R.id.lay_resolu, 3);
		choose(setting, R.id.lay_frame, 10);
		((EditText) setting.findViewById(R.id.channel_name)).setText("Gate");
		save(setting, R.string.save_success);
		TDvrInfoSetting held = Phone.dvr.settings(1);
		assertEquals("Gate", held.ChannelName);
		assertEquals(2, held.RecordType);
		assertEquals(4, held.RVideoSize);
		assertEquals(12, held.RVideoFrameRate);
		// Channel index 0 is untouched by the save.
		assertEquals("CH01", Phone.dvr.settings(0).ChannelName);
		assertEquals(7, Phone.dvr.settings(0).RVideoSize);

		setting.findViewById(R.id.btnBack).performClick();
		// Reopening starts again on channel 1; choosing the second channel shows the saved name,
		// D1 and 12.
		setting = open(devices);
		choose(setting, R.id.lay_channel, 1);
		await(setting, R.id.channel_name, "Gate");
		assertEquals("D1", text(setting, R.id.resolution));
		assertEquals("12", text(setting, R.id.frame));
	}

	@Test
	public void unreachableDeviceAndLongNameAreRefusedAndAddressIsClamped() throws Exception {
		HbParameterList devices = (HbParameterList) ListsTest.menu(Phone.start(), 7);
		// Offline before the tap, so the screen's read fails: it finishes itself and shows
		// get_device_info_failed.
		Phone.dvr.online = false;
		((ListView) devices.findViewById(R.id.lvNode)).performItemClick(null, 0, 0);
		Activity failed = Phone.next(devices);
		for (int i = 0; i < 100 && !failed.isFinishing(); i++) {
			Phone.run(50);
		}
		assertTrue(failed.isFinishing());
		assertEquals(failed.getString(R.string.get_device_info_failed), ListsTest.toast());

		Phone.dvr.online = true;
		HbParameterSetting setting = open(devices);
		((EditText) setting.findViewById(R.id.channel_name)).setText("A channel name of 31 characters");
		setting.findViewById(R.id.btnSave).performClick();
		assertEquals(setting.getString(R.string.channel_name_too_long), ListsTest.toast());
		assertEquals("CH01", Phone.dvr.settings(0).ChannelName);
		((EditText) setting.findViewById(R.id.channel_name)).setText("Yard");
		((EditText) setting.findViewById(R.id.serverAddress)).setText("");
		setting.findViewById(R.id.btnSave).performClick();
		assertEquals(setting.getString(R.string.input_not_empty_address), ListsTest.toast());
		((EditText) setting.findViewById(R.id.serverAddress)).setText("300");
		assertEquals("255", text(setting, R.id.serverAddress));
		save(setting, R.string.save_success);
		assertEquals(255, Phone.dvr.settings(0).Address);
		assertEquals("Yard", Phone.dvr.settings(0).ChannelName);
	}

	@Test
	public void deleteButtonArmsTheNextTapToDeleteADevice() throws Exception {
		HbParameterList devices = (HbParameterList) ListsTest.menu(Phone.start(), 7);
		// The delete button arms the next tap: it removes the device from the list file and from
		// StreamData.nodeList and opens no screen.
		devices.findViewById(R.id.menu_delete).performClick();
		((ListView) devices.findViewById(R.id.lvNode)).performItemClick(null, 0, 0);
		assertEquals(devices.getString(R.string.delete_success), ListsTest.toast());
		assertEquals(0, ReadRecord.readRecord(ListsTest.LIST).size());
		assertEquals(0, StreamData.nodeList.size());
		assertNull(Shadows.shadowOf(devices).getNextStartedActivity());
	}

	/** Taps the first device and waits until its settings screen has read channel 1. */
	private static HbParameterSetting open(HbParameterList devices) {
		((ListView) devices.findViewById(R.id.lvNode)).performItemClick(null, 0, 0);
		HbParameterSetting setting = (HbParameterSetting) Phone.next(devices);
		// The label CH 1 shows the screen has loaded the first channel.
		await(setting, R.id.channel, "CH 1");
		return setting;
	}

	/** Taps a setting's row and picks the chooser's item. */
	private static void choose(Activity setting, int row, int item) {
		View v = setting.findViewById(row);
		ListsTest.touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		ListsTest.touch(v, MotionEvent.ACTION_UP, 1, 1);
		// The item is clicked with the same number as position and id.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	private static void save(Activity setting, int toast) {
		// Clears old toasts so the wait below only sees this save's toast.
		ShadowToast.reset();
		setting.findViewById(R.id.btnSave).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Phone.run(50);
		}
		assertEquals(setting.getString(toast), ListsTest.toast());
	}

	private static void await(Activity a, int id, String text) {
		// Polls up to 100 times at 50 ms, then asserts so a failure shows the text found.
		for (int i = 0; i < 100 && !text.equals(text(a, id)); i++) {
			Phone.run(50);
		}
		assertEquals(text, text(a, id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
