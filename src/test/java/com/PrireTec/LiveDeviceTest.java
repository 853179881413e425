/*
 * Drives the live preview through Robolectric to check image settings, stream switching, alarms,
 * device switching, and adding or deleting devices against a simulated DVR. Each test may seed the
 * DVR's state or the saved device list first, then calls Phone.start and acts on views. Phone.run
 * steps let background work advance, and bounded polls stop waiting as soon as the expected state
 * appears. Shared helpers reach private preview fields by reflection, tap list rows, press
 * sliders, and read toasts and drawable resource ids.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.ReadXML;
import com.PrireTec.utils.SaveRecord;
import com.PrireTec.utils.VideoCanvas;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 8-12 and 15 of JOBS.md on the live preview (image settings, stream, alarms, switching,
 * adding and deleting devices), and what it shows for a wrong password and an address where no
 * device answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDeviceTest extends Phone {
	/**
	 * Device list file under Phone.DATA, read by ReadRecord and rewritten by SaveRecord and by
	 * yard(); row order here is the row order tests pick from.
	 */
	static final String LIST = Phone.DATA + "/list.xml";

	/**
	 * Set by each test from Phone.start, so no state passes between tests through it.
	 */
	private HbLive4Preview live;

	@Test
	public void imageSettingsAreReadForTheTilesChannelAndWrittenOnRelease() throws Exception {
		// Seeded before start so the preview reads them when it first asks the DVR for channel 0's
		// settings.
		Phone.dvr.settings(0).nBright = 40;
		Phone.dvr.settings(0).nContrast = 60;
		Phone.dvr.settings(0).nSaturation = 80;
		live = Phone.start();
		playing(live, 0);
		live.findViewById(R.id.seekBarShow).performClick();
		SeekBar bright = (SeekBar) live.findViewById(R.id.seek_liandu);
		SeekBar contrast = (SeekBar) live.findViewById(R.id.seek_duibidu);
		SeekBar saturation = (SeekBar) live.findViewById(R.id.seek_baohedu);
		// The slider shows the device value minus one, so nBright 40 is awaited as progress 39; 50
		// steps of 100 ms bound the wait to 5 s.
		for (int i = 0; i < 50 && bright.getProgress() != 39; i++) {
			Phone.run(100);
		}
		assertEquals(39, bright.getProgress());
		assertEquals(59, contrast.getProgress());
		assertEquals(79, saturation.getProgress());

		// Sliders are released one at a time, and each wait ends when that value changes on the
		// DVR, so every write is seen separately.
		release(bright, 0.8f);
		for (int i = 0; i < 50 && Phone.dvr.settings(0).nBright == 40; i++) {
			Phone.run(100);
		}
		release(contrast, 0.2f);
		for (int i = 0; i < 50 && Phone.dvr.settings(0).nContrast == 60; i++) {
			Phone.run(100);
		}
		release(saturation, 0.5f);
		for (int i = 0; i < 50 && Phone.dvr.settings(0).nSaturation == 80; i++) {
			Phone.run(100);
		}
		// Confirms the touches landed where pressed: 0.8 of the width gives a high value, 0.2 a
		// low one.
		assertTrue(bright.getProgress() > 150 && contrast.getProgress() < 100);
		// Writing adds the one back: a progress of 159 must reach the DVR as 160.
		assertEquals(bright.getProgress() + 1, Phone.dvr.settings(0).nBright);
		assertEquals(contrast.getProgress() + 1, Phone.dvr.settings(0).nContrast);
		assertEquals(saturation.getProgress() + 1, Phone.dvr.settings(0).nSaturation);
		// Channel 1 must still read 128, so only the tile's own channel 0 was written.
		assertEquals(128, Phone.dvr.settings(1).nBright);
		Phone.run(100);
		assertEquals(live.getString(R.string.save_success), toast());
	}

	@Test
	public void imageSettingsFollowTheDeviceSwitchedTo() throws Exception {
		StandInDvr yard = yard();
		Phone.dvr.settings(0).nBright = 40;
		yard.settings(0).nBright = 30;
		live = Phone.start();
		VideoCanvas tile = playing(live, 0);
		View panel = live.findViewById(R.id.seekBarShow);
		SeekBar bright = (SeekBar) live.findViewById(R.id.seek_liandu);
		panel.performClick();
		for (int i = 0; i < 50 && bright.getProgress() != 39; i++) {
			Phone.run(100);
		}
		// The panel button is pressed again before the switch and after it, so the panel is opened
		// anew for the Yard DVR and rereads its values.
		panel.performClick();
		live.findViewById(R.id.liveDeviceSelected).performClick();
		pick(popup(live, "devicePopupWindow").findViewById(R.id.popDeviceList), 1);
		// Done only when the tile both points at the Yard DVR's port and plays again.
		for (int i = 0; i < 80 && (tile.Port != yard.port || !tile.isPlayed()); i++) {
			Phone.run(100);
		}
		panel.performClick();
		for (int i = 0; i < 50 && bright.getProgress() != 29; i++) {
			Phone.run(100);
		}
		assertEquals(29, bright.getProgress());
		release(bright, 0.8f);
		for (int i = 0; i < 50 && yard.settings(0).nBright == 30; i++) {
			Phone.run(100);
		}
		assertEquals(bright.getProgress() + 1, yard.settings(0).nBright);
		// The Shop DVR keeps 40, so the release wrote to the device switched to.
		assertEquals(40, Phone.dvr.settings(0).nBright);
	}

	@Test
	public void streamButtonReplaysTheTileOnTheOtherStream() throws Exception {
		live = Phone.start();
		VideoCanvas tile = playing(live, 0);
		// The tile starts on stream type 1; each press of seek_maliu replays the same tile on the
		// other type and swaps the button's background.
		assertEquals(1, tile.player.MediaStreamType);
		live.findViewById(R.id.seekBarShow).performClick();
		View stream = live.findViewById(R.id.seek_maliu);
		stream.performClick();
		Phone.run(300);
		playing(live, 0);
		assertEquals(0, tile.player.MediaStreamType);
		assertEquals(R.drawable.live_main_select, resId(stream.getBackground()));
		stream.performClick();
		Phone.run(300);
		playing(live, 0);
		assertEquals(1, tile.player.MediaStreamType);
		assertEquals(R.drawable.live_sub_select, resId(stream.getBackground()));
	}

	@Test
	public void alarmIsStoredFlaggedSoundedAndShown() throws Exception {
		// Must come before start so the alarm's MediaPlayer can be prepared and played.
		sounds();
		live = Phone.start();
		playing(live, 0);
		Phone.dvr.raiseAlarm(0, 2);
		// StreamData.eventList is static; it fills once the preview has received the alarm.
		for (int i = 0; i < 50 && StreamData.eventList.isEmpty(); i++) {
			Phone.run(100);
		}
		List<MessageInfo> stored = ReadXML.ReadoutEventXML(new FileInputStream(Phone.DATA + "/EventList.xml"));
		assertEquals(1, stored.size());
		assertEquals("Shop DVR", stored.get(0).getName());
		// Channel 0 is stored as 0 but appears as CH01 in the dialog below.
		assertEquals(0, stored.get(0).getChannel());
		assertEquals(2, stored.get(0).getType());
		TextView button = (TextView) live.findViewById(R.id.menu_alert);
		// Index 1 of getCompoundDrawables is the top drawable.
		assertEquals(R.drawable.live_menu_alarm_red, resId(button.getCompoundDrawables()[1]));
		MediaPlayer sound = get(live, "mediaPlayerAlarm");
		assertTrue(sound.isPlaying());

		button.performClick();
		AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
		String text = Shadows.shadowOf(details).getMessage().toString();
		assertTrue(text, text.contains("Shop DVR") && text.contains("CH01")
				&& text.contains(live.getString(R.string.alarm_motion_detect)));
		// Confirming the dialog stops the sound and puts back the plain alarm icon.
		details.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.run(100);
		assertFalse(sound.isPlaying());
		assertEquals(R.drawable.live_menu_alarm, resId(button.getCompoundDrawables()[1]));
	}

	@Test
	public void alarmIsSilentWhenTheOptionIsOffAndTheButtonSaysWhenThereIsNone() throws Exception {
		sounds();
		// The option is saved before start, so the preview reads IsAlarm as false when it opens.
		OptionInfo options = Option.Read(RuntimeEnvironment.getApplication());
		options.IsAlarm = false;
		Option.Save(options, RuntimeEnvironment.getApplication());
		live = Phone.start();
		playing(live, 0);
		// With no alarm yet, the button answers with a toast instead of a dialog.
		live.findViewById(R.id.menu_alert).performClick();
		assertEquals(live.getString(R.string.no_alarm), toast());
		Phone.dvr.raiseAlarm(1, 3);
		Phone.dvr.raiseAlarm(0, 20);
		for (int i = 0; i < 50 && StreamData.eventList.size() < 2; i++) {
			Phone.run(100);
		}
		// Both alarms are still written to EventList.xml even with sound off.
		assertEquals(2, ReadXML.ReadoutEventXML(new FileInputStream(Phone.DATA + "/EventList.xml")).size());
		// With the option off the preview never creates the alarm player, so the field stays null.
		assertNull(get(live, "mediaPlayerAlarm"));
		live.findViewById(R.id.menu_alert).performClick();
		String text = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(text, text.contains("CH01") && text.contains(live.getString(R.string.alarm_ioalarm)));
	}

	@Test
	public void chosenDevicePlaysFromThePopupAndFromTheDeviceList() throws Exception {
		StandInDvr yard = yard();
		live = Phone.start();
		VideoCanvas tile = playing(live, 0);

		live.findViewById(R.id.liveDeviceSelected).performClick();
		pick(popup(live, "devicePopupWindow").findViewById(R.id.popDeviceList), 1);
		for (int i = 0; i < 80 && (tile.Port != yard.port || !tile.isPlayed()); i++) {
			Phone.run(100);
		}
		// Taking the Shop DVR offline and still seeing the tile play shows it is now fed by the
		// Yard DVR.
		Phone.dvr.online = false;
		Phone.run(600);
		assertTrue(tile.isPlayed());
		assertEquals("Yard DVR", ((TextView) live.findViewById(R.id.liveDeviceName)).getText().toString());
		// The Yard DVR was saved with 0 and now reads 2, the channel count learned on connecting.
		assertEquals(2, ReadRecord.readRecord(LIST).get(1).getMaxChannel());

		Phone.dvr.online = true;
		// Grid item 0 of the menu popup opens the device list screen.
		live.findViewById(R.id.liveMenu).performClick();
		pick(popup(live, "menuPopupWindow").findViewById(R.id.popGridView), 0);
		Activity devices = opened(live);
		pick(devices.findViewById(R.id.lvNode), 0);
		// The list screen's result is handed back to the preview by hand through receiveResult,
		// using that screen's own intent, result code and data.
		Shadows.shadowOf(live).receiveResult(devices.getIntent(), Shadows.shadowOf(devices).getResultCode(),
				Shadows.shadowOf(devices).getResultIntent());
		for (int i = 0; i < 80 && (tile.Port != Phone.dvr.port || !tile.isPlayed()); i++) {
			Phone.run(100);
		}
		// Taking the Yard DVR offline now proves the tile went back to the Shop DVR.
		yard.online = false;
		Phone.run(600);
		assertTrue(tile.isPlayed());
		assertEquals("Shop DVR", ((TextView) live.findViewById(R.id.liveDeviceName)).getText().toString());
	}

	@Test
	public void deletingADeviceAboveTheCurrentOneKeepsItPlaying() throws Exception {
		StandInDvr yard = yard();
		// The history entry names the Yard DVR, which the test expects the preview to be showing
		// when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("config.xml", 0).edit()
				.putString("history", yard.name).commit();
		live = Phone.start();
		VideoCanvas tile = playing(live, 0);
		live.findViewById(R.id.liveMenu).performClick();
		pick(popup(live, "menuPopupWindow").findViewById(R.id.popGridView), 0);
		Activity devices = opened(live);
		// Edit mode, then the delete menu, makes the row tap below select Shop DVR, row 0, for
		// deletion, confirmed by the dialog's positive button.
		devices.findViewById(R.id.btnEdit).performClick();
		devices.findViewById(R.id.menu_delete).performClick();
		pick(devices.findViewById(R.id.lvNode), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.run(100);
		devices.findViewById(R.id.btnBack).performClick();
		Shadows.shadowOf(live).receiveResult(devices.getIntent(), Shadows.shadowOf(devices).getResultCode(),
				Shadows.shadowOf(devices).getResultIntent());
		// After the list returns, the tile must come back on the Yard DVR even though its row
		// moved up.
		for (int i = 0; i < 80 && !tile.isPlayed(); i++) {
			Phone.run(100);
		}
		assertTrue(tile.isPlayed());
		assertEquals(yard.port, tile.Port);
		assertEquals("Yard DVR", ((TextView) live.findViewById(R.id.liveDeviceName)).getText().toString());
	}

	@Test
	public void deviceAddedByAddressIsSaved() throws Exception {
		live = Phone.start();
		live.findViewById(R.id.liveAddDevice).performClick();
		Activity add = opened(live);
		// The IPaddress option is chosen before the name, address and port fields are filled.
		add.findViewById(R.id.IPaddress).performClick();
		fill(add, "Yard DVR", "127.0.0.1", "5802");
		((EditText) add.findViewById(R.id.userid)).setText("admin");
		((EditText) add.findViewById(R.id.password)).setText("123456");
		add.findViewById(R.id.btnsure).performClick();
		assertEquals(live.getString(R.string.save_success), toast());
		assertTrue(add.isFinishing());
		List<PlayNode> saved = ReadRecord.readRecord(LIST);
		// The Shop DVR plus the new entry appended after it.
		assertEquals(2, saved.size());
		PlayNode node = saved.get(1);
		assertEquals("Yard DVR", node.getNodeName());
		assertEquals("127.0.0.1", node.getAddress());
		assertEquals(5802, node.getPort());
		assertEquals("admin", node.getUserName());
		assertEquals("123456", node.getPasswrod());
	}

	@Test
	public void addDeviceRefusesEmptyFieldsAndDuplicates() throws Exception {
		live = Phone.start();
		live.findViewById(R.id.liveMenu).performClick();
		pick(popup(live, "menuPopupWindow").findViewById(R.id.popGridView), 0);
		Activity devices = opened(live);
		devices.findViewById(R.id.btnEdit).performClick();
		devices.findViewById(R.id.menu_add).performClick();
		Activity add = Phone.next(devices);
		add.findViewById(R.id.IPaddress).performClick();
		// Each row breaks one rule and pairs by index with the refusal toast expected in refusals:
		// empty name, address or port, a name already used, then a device already listed.
		String[][] entries = { { "", "127.0.0.1", "5802" }, { "Yard", "", "5802" }, { "Yard", "127.0.0.1", "" },
				{ "Shop DVR", "127.0.0.1", "5802" }, { "Yard", "127.0.0.1", "5800" } };
		int[] refusals = { R.string.username_erro, R.string.input_not_empty_address, R.string.input_not_empty_port,
				R.string.name_repeat, R.string.device_exsit };
		for (int i = 0; i < entries.length; i++) {
			fill(add, entries[i][0], entries[i][1], entries[i][2]);
			add.findViewById(R.id.btnsure).performClick();
			assertEquals(live.getString(refusals[i]), toast());
		}
		// Every refusal leaves the screen open and the saved list at its single entry.
		assertFalse(add.isFinishing());
		assertEquals(1, ReadRecord.readRecord(LIST).size());
	}

	@Test
	public void wrongPasswordAndAnAddressWithNoDevicePlayNothing() throws Exception {
		List<PlayNode> saved = new ArrayList<PlayNode>();
		// Replaces the whole list, so row 0 is the wrong-password device that opens first and row
		// 1 a port where nothing answers.
		saved.add(new PlayNode("Wrong password", "127.0.0.1", 5800, "admin", "123", false, 4, ""));
		saved.add(new PlayNode("Nobody", "127.0.0.1", 5999, "admin", "888888", false, 0, ""));
		SaveRecord.saveRecordXml(LIST, saved);
		live = Phone.start();
		VideoCanvas tile = tile(live, 0);
		String reconnect = live.getString(R.string.reconnect);
		// The tile retries (stopped, then connecting for a moment), so wait for the refusal itself.
		for (int i = 0; i < 80 && !(reconnect.equals(tile.tvState.getText().toString()) && tile.getState() == -1); i++) {
			Phone.run(100);
		}
		// The refusal leaves state -1, no picture and the reconnect text on the tile.
		assertEquals(-1, tile.getState());
		assertNull(tile.imgVideo.getDrawable());
		assertEquals(View.VISIBLE, tile.tvState.getVisibility());
		assertEquals(reconnect, tile.tvState.getText().toString());

		live.findViewById(R.id.liveDeviceSelected).performClick();
		pick(popup(live, "devicePopupWindow").findViewById(R.id.popDeviceList), 1);
		// The device that never answers is awaited until state 3, up to 8 s.
		for (int i = 0; i < 80 && tile.getState() != 3; i++) {
			Phone.run(100);
		}
		assertEquals("Nobody", ((TextView) live.findViewById(R.id.liveDeviceName)).getText().toString());
		assertEquals(3, tile.getState());
		assertNull(tile.imgVideo.getDrawable());
		// No connection ever succeeded, so its saved channel count stays 0.
		assertEquals(0, ReadRecord.readRecord(LIST).get(1).getMaxChannel());
	}

	/** Adds a 2-channel DVR "Yard DVR" at 127.0.0.1:5802 and saves it after the Shop DVR. */
	private static StandInDvr yard() {
		// StandIn.addDvr registers the device so the preview can connect to it; appending to the
		// list makes it row 1 in the device popup.
		StandInDvr yard = StandIn.addDvr(new StandInDvr("Yard DVR", "127.0.0.1", 5802, "admin", "123456", 2));
		List<PlayNode> saved = ReadRecord.readRecord(LIST);
		saved.add(new PlayNode(yard.name, yard.address, yard.port, yard.user, yard.password, false, 0, ""));
		SaveRecord.saveRecordXml(LIST, saved);
		return yard;
	}

	/** The tile, waited for until it shows a picture of a playing channel (at most 8 s). */
	static VideoCanvas playing(HbLive4Preview live, int index) throws Exception {
		VideoCanvas tile = tile(live, index);
		// Both conditions are needed, since a tile can count as played before its first picture is
		// set.
		for (int i = 0; i < 80 && !(tile.isPlayed() && tile.imgVideo.getDrawable() != null); i++) {
			Phone.run(100);
		}
		assertTrue("tile " + index + " plays", tile.isPlayed() && tile.imgVideo.getDrawable() != null);
		return tile;
	}

	static VideoCanvas tile(HbLive4Preview live, int index) throws Exception {
		// canvas is a private array of the preview; an index past its end throws.
		VideoCanvas[] canvas = get(live, "canvas");
		return canvas[index];
	}

	/** The content of one of the live preview's popups (no public way to reach it). */
	static View popup(HbLive4Preview live, String field) throws Exception {
		PopupWindow window = get(live, field);
		// Fails here when the popup never opened, rather than later on its content.
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/** Taps a list or grid row. */
	static void pick(View list, int position) {
		AdapterView<?> view = (AdapterView<?>) list;
		// The row view comes from the adapter itself, and the position doubles as the row id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Waits for the screen the given one starts (also from a worker thread) and opens it. */
	static Activity opened(Activity from) {
		// Polls up to 5 s, since a worker thread may start the screen after the click returns.
		for (int i = 0; i < 50 && Shadows.shadowOf(from).peekNextStartedActivity() == null; i++) {
			Phone.run(100);
		}
		return Phone.next(from);
	}

	/** Presses a slider at that part of its width and lets go there, as a finger does. */
	static void release(SeekBar bar, float at) {
		assertTrue(bar.getWidth() > 0);
		// Maps at to the track between the paddings: width 200 with 10 padding each side and at
		// 0.8 gives 10 + 0.8 × 180 = 154.
		float x = bar.getPaddingLeft() + at * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point, 100 ms apart, make a press and release at one spot.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The latest toast's text, plain or the live preview's own view. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The preview's own toasts carry a TextView as their view; others fall back to the
		// shadow's text.
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static int resId(Drawable drawable) {
		// Works only for drawables Robolectric loaded from a resource id.
		return Shadows.shadowOf(drawable).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object object, String name) throws Exception {
		// getDeclaredField sees only fields declared on the object's own class, not inherited
		// ones, and throws NoSuchFieldException otherwise.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	private static void fill(Activity add, String name, String address, String port) {
		((EditText) add.findViewById(R.id.name)).setText(name);
		((EditText) add.findViewById(R.id.address)).setText(address);
		((EditText) add.findViewById(R.id.port)).setText(port);
	}

	/** Lets the phone play any sound (a minute long) the app asks for. */
	private static void sounds() {
		// The provider answers every data source with a sixty-second duration, so any alarm sound
		// can be prepared and reports playing.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}
}
