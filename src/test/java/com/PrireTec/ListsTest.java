/*
 * Drives the device, alarm, recording and photo lists and the photo viewer, all opened from the
 * live preview's menu. Each test checks both the screen and what lands on disk: the device file at
 * LIST, the alarm file, and the recording and snapshot folders. The helpers at the end open a menu
 * entry, wait for a tile to play, take snapshots, build touch events, read a row through its
 * adapter, read the latest toast and read private fields. Waits repeat Phone.run(50) at most 100
 * times, and the assertion that follows reports a wait that ran out.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireTec.entity.MediaListItem;
import com.PrireTec.entity.MessageInfo;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Jobs 15, 16, 17, 19 and 20: the device, alarm, video and photo lists and the photo view. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends Phone {
	/**
	 * The device list file, read and rewritten directly to set up and check the device tests.
	 */
	static final String LIST = Phone.DATA + "/list.xml";

	@Test
	public void deviceListEditsThenDeletesAfterAsking() throws Exception {
		StandIn.addDvr(new StandInDvr("Back DVR", "127.0.0.1", 5802, "admin", "888888", 4));
		List<PlayNode> saved = ReadRecord.readRecord(LIST);
		saved.add(new PlayNode("Back DVR", "127.0.0.1", 5802, "admin", "888888", false, 0, ""));
		SaveRecord.saveRecordXml(LIST, saved);
		HbLive4Preview live = Phone.start();
		openMenu(live, 0);
		// Built with a controller so the list can be paused, stopped, restarted and resumed around
		// the edit form, as the system would do.
		ActivityController<HbDeviceList> c = Robolectric.buildActivity(HbDeviceList.class,
				Shadows.shadowOf(live).getNextStartedActivity()).setup();
		HbDeviceList devices = c.get();
		ListView rows = (ListView) devices.findViewById(R.id.lvNode);
		devices.findViewById(R.id.btnEdit).performClick();
		// In edit mode, a row tap opens the add form for that device.
		rows.performItemClick(null, 1, 1);
		// Peeked, not taken, so Phone.next still finds the intent, and it is kept to deliver the
		// result later.
		Intent edit = Shadows.shadowOf(devices).peekNextStartedActivity();
		c.pause().stop();
		HbAddDevice form = (HbAddDevice) Phone.next(devices);
		assertEquals("Back DVR", ((EditText) form.findViewById(R.id.name)).getText().toString());
		((EditText) form.findViewById(R.id.name)).setText("Back door");
		((EditText) form.findViewById(R.id.port)).setText("5803");
		form.findViewById(R.id.btnsure).performClick();
		assertTrue(form.isFinishing());
		saved = ReadRecord.readRecord(LIST);
		assertEquals("Shop DVR", saved.get(0).getNodeName());
		assertEquals("Back door", saved.get(1).getNodeName());
		assertEquals(5803, saved.get(1).getPort());
		// The form's result is delivered and the list is brought back. The renamed row is then
		// expected on screen.
		Shadows.shadowOf(devices).receiveResult(edit, Activity.RESULT_CANCELED, null);
		c.restart().resume();
		assertEquals("Back door", text(rows, 1, R.id.name));

		// A delete asks first; cancelling keeps the device.
		devices.findViewById(R.id.menu_delete).performClick();
		rows.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ReadRecord.readRecord(LIST).size());
		// A delete whose save fails keeps the row, and nothing is reported deleted.
		File file = new File(LIST);
		// Putting a folder where the file was makes the save fail.
		file.delete();
		file.mkdir();
		devices.findViewById(R.id.menu_delete).performClick();
		rows.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(devices.getString(R.string.delete_device_fail), toast());
		assertEquals(2, rows.getAdapter().getCount());
		// hadDelete stays "" when nothing was deleted.
		assertEquals("", field(devices, "hadDelete"));
		file.delete();
		// Restores the file with both devices for the delete that should work.
		SaveRecord.saveRecordXml(LIST, saved);
		devices.findViewById(R.id.menu_delete).performClick();
		rows.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(devices.getString(R.string.delete_message), Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		saved = ReadRecord.readRecord(LIST);
		assertEquals(1, saved.size());
		assertEquals("Back door", saved.get(0).getNodeName());
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Back door", text(rows, 0, R.id.name));
		assertEquals(devices.getString(R.string.delete_success), toast());
	}

	@Test
	public void alarmListClearsOneThenAllOnAReopenedList() throws Exception {
		HbLive4Preview live = Phone.start();
		awaitPlaying(live);
		// Channels 1 and 2 are shown as CH02 and CH03. The first alarm reads as motion detect and
		// the second, which stays stored as type 3, as video loss.
		Phone.dvr.raiseAlarm(1, 2);
		Phone.dvr.raiseAlarm(2, 3);
		// Waits until both alarms have reached StreamData.eventList.
		for (int i = 0; i < 100 && StreamData.eventList.size() < 2; i++) {
			Phone.run(50);
		}
		HbAlarmList alarms = (HbAlarmList) menu(live, 1);
		assertEquals(2, alarms.listView.getAdapter().getCount());
		assertEquals("Shop DVR", text(alarms.listView, 0, R.id.txtname));
		assertEquals(alarms.getString(R.string.alarm_motion_detect), text(alarms.listView, 0, R.id.txtmessage));
		assertEquals("CH02", text(alarms.listView, 0, R.id.txtchannel));
		assertEquals("CH03", text(alarms.listView, 1, R.id.txtchannel));
		// Clearing all asks first; cancelling keeps them.
		alarms.sure.performClick();
		((PopupWindow) field(alarms, "deletePopupWindow")).getContentView().findViewById(R.id.quit_cancel).performClick();
		// Cancelling the clear-all popup leaves both alarms in the file.
		assertEquals(2, storedAlarms().size());
		alarms.listView.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, alarms.listView.getAdapter().getCount());
		// Only the second alarm, type 3, is left in the file.
		assertEquals(3, storedAlarms().get(0).getType());
		alarms.back.performClick();

		// A reopened list shows what the file holds, so the kept alarm shows as video loss.
		alarms = (HbAlarmList) menu(live, 1);
		assertEquals(alarms.getString(R.string.alarm_video_loss), text(alarms.listView, 0, R.id.txtmessage));
		alarms.sure.performClick();
		((PopupWindow) field(alarms, "deletePopupWindow")).getContentView().findViewById(R.id.quit_sure).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, storedAlarms().size());
		// Clearing all leaves no rows drawn.
		assertEquals(0, alarms.listView.getChildCount());
	}

	@Test
	public void videoListSearchesOpensAndDeletesSeveral() throws Exception {
		HbLive4Preview live = Phone.start();
		awaitPlaying(live);
		// Each pair of taps on the record button, with run time between them, leaves one
		// recording, so three are made.
		for (int i = 0; i < 3; i++) {
			live.findViewById(R.id.menu_records).performClick();
			Phone.run(600);
			live.findViewById(R.id.menu_records).performClick();
		}
		HbMediaList media = (HbMediaList) menu(live, 2);
		ListView rows = (ListView) media.findViewById(R.id.list);
		for (int i = 0; i < 100 && rows.getAdapter() == null; i++) {
			Phone.run(50);
		}
		assertEquals(3, rows.getAdapter().getCount());
		// A row's description names the device and the channel counted from 1.
		assertEquals("device:Shop DVR  channel:01", text(rows, 0, R.id.tvInfo));
		String second = ((MediaListItem) rows.getAdapter().getItem(1)).fileName;
		// The search is typed in lower case and still finds the file.
		media.input.setText(new File(second).getName().toLowerCase());
		media.findViewById(R.id.btnSearch).performClick();
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		Intent play = Shadows.shadowOf(media).getNextStartedActivity();
		assertEquals(HbLocalVideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(second, play.getStringExtra("fileName"));

		// While a search result shows, Back brings the full list back instead of leaving.
		media.findViewById(R.id.btnBack).performClick();
		assertFalse(media.isFinishing());
		assertEquals(3, rows.getAdapter().getCount());
		// The back key leaves a search result the same way.
		media.input.setText(new File(second).getName().toLowerCase());
		media.findViewById(R.id.btnSearch).performClick();
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(media.isFinishing());
		assertEquals(3, rows.getAdapter().getCount());
		media.findViewById(R.id.btnEdit).performClick();
		ShadowLooper.idleMainLooper();
		// Rows 0 and 2 are ticked, so only the second recording should stay.
		rows.getChildAt(0).findViewById(R.id.cbxDelete).performClick();
		rows.getChildAt(2).findViewById(R.id.cbxDelete).performClick();
		media.findViewById(R.id.btnDeleteSome).performClick();
		// Waits until the list has reloaded to one row.
		for (int i = 0; i < 100 && (rows.getAdapter() == null || rows.getAdapter().getCount() != 1); i++) {
			Phone.run(50);
		}
		assertEquals(second, ((MediaListItem) rows.getAdapter().getItem(0)).fileName);
		String[] left = new File(Phone.VIDEORECORD).list();
		assertEquals(1, left.length);
		assertEquals(new File(second).getName(), left[0]);
		// the delete ends edit mode: Back is shown again and a tap opens the recording
		assertEquals(View.VISIBLE, media.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.GONE, media.findViewById(R.id.btnCancel).getVisibility());
		rows.performItemClick(null, 0, 0);
		assertEquals(second, Shadows.shadowOf(media).getNextStartedActivity().getStringExtra("fileName"));
	}

	@Test
	public void photoListShowsAGridAndDeletesSeveral() throws Exception {
		GridView grid = photoGrid(snapshots(3));
		HbPhotoList photos = (HbPhotoList) grid.getContext();
		assertEquals(3, grid.getAdapter().getCount());
		// Thumbnails load in the background, so the test waits for the third tile's picture.
		for (int i = 0; i < 100 && ((ImageView) grid.getChildAt(2).findViewById(R.id.gp_img)).getDrawable() == null; i++) {
			Phone.run(50);
		}
		assertNotNull(((ImageView) grid.getChildAt(2).findViewById(R.id.gp_img)).getDrawable());
		String kept = ((MediaListItem) grid.getAdapter().getItem(1)).fileName;
		photos.findViewById(R.id.btnEdit).performClick();
		ShadowLooper.idleMainLooper();
		grid.getChildAt(0).findViewById(R.id.gp_ck).performClick();
		grid.getChildAt(2).findViewById(R.id.gp_ck).performClick();
		// A second tap on edit leaves edit mode and deletes the ticked photos.
		photos.findViewById(R.id.btnEdit).performClick();
		for (int i = 0; i < 100 && (grid.getAdapter() == null || grid.getAdapter().getCount() != 1); i++) {
			Phone.run(50);
		}
		assertEquals(kept, ((MediaListItem) grid.getAdapter().getItem(0)).fileName);
		assertEquals(new File(kept).getName(), new File(Phone.SNAPSHOT).list()[0]);
		assertEquals(1, new File(Phone.SNAPSHOT).list().length);
	}

	@Test
	public void photoListWhoseFolderCannotBeMadeStillEnters() throws Exception {
		HbLive4Preview live = Phone.start();
		File dir = new File(Phone.SNAPSHOT);
		// A plain file in the folder's place means the folder cannot be made. The screen must
		// still finish loading, and edit mode must still work.
		dir.delete();
		try {
			dir.createNewFile();
			Activity photos = menu(live, 3);
			ProgressDialog busy = (ProgressDialog) field(photos, "dlgBusy");
			for (int i = 0; i < 100 && busy.isShowing(); i++) {
				Phone.run(50);
			}
			photos.findViewById(R.id.btnEdit).performClick();
			assertEquals(View.VISIBLE, photos.findViewById(R.id.layout_choose_all).getVisibility());
		} finally {
			// Puts the folder back for later tests.
			dir.delete();
			dir.mkdirs();
		}
	}

	@Test
	public void photoViewStepsZoomsPansTellsAndDeletes() throws Exception {
		GridView grid = photoGrid(snapshots(3));
		String[] files = new String[3];
		for (int i = 0; i < 3; i++) {
			files[i] = ((MediaListItem) grid.getAdapter().getItem(i)).fileName;
		}
		// Opens the viewer on the second photo, so it shows "2/3".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		HbPhotoShow show = (HbPhotoShow) Phone.next((Activity) grid.getContext());
		TextView page = (TextView) show.findViewById(R.id.number_photos);
		for (int i = 0; i < 100 && page.getText().length() == 0; i++) {
			Phone.run(50);
		}
		assertShows(show, "2/3", files[1]);
		show.findViewById(R.id.next_photo).performClick();
		assertShows(show, "3/3", files[2]);
		// Next wraps from the last photo to the first, and last wraps back again.
		show.findViewById(R.id.next_photo).performClick();
		assertShows(show, "1/3", files[0]);
		show.findViewById(R.id.last_photo).performClick();
		assertShows(show, "3/3", files[2]);

		ImageView img = (ImageView) show.findViewById(R.id.img);
		float[] before = values(img);
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		// A one-finger drag of 30 by 20 must move the picture by exactly that.
		touch(img, MotionEvent.ACTION_MOVE, 130, 120);
		touch(img, MotionEvent.ACTION_UP, 130, 120);
		float[] panned = values(img);
		assertEquals(before[Matrix.MTRANS_X] + 30, panned[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 20, panned[Matrix.MTRANS_Y], 0.01);
		// A new DOWN saves the panned matrix as the base for the zoom.
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger is pointer index 1, set in the action bits. The fingers start 100
		// apart, and the move spreads them to 200 apart, so the scale doubles about their
		// midpoint, 150, 100.
		touch(img, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(img, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		assertEquals(2 * panned[Matrix.MSCALE_X], values(img)[Matrix.MSCALE_X], 0.01);

		show.findViewById(R.id.delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The delete prompt shows the file's path.
		assertEquals(files[2], Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(files[2]).exists());
		// Deleting the last of three moves to the previous photo, now 2 of 2.
		assertShows(show, "2/2", files[1]);
	}

	/** Takes n snapshots of the playing tile with the live preview's button. */
	static HbLive4Preview snapshots(int n) throws Exception {
		HbLive4Preview live = Phone.start();
		awaitPlaying(live);
		for (int k = 1; k <= n; k++) {
			live.findViewById(R.id.menu_snap).performClick();
			// Waits after each snap until the folder holds k files, so the snaps do not overlap.
			for (int i = 0; i < 100 && new File(Phone.SNAPSHOT).list().length < k; i++) {
				Phone.run(50);
			}
		}
		return live;
	}

	static GridView photoGrid(HbLive4Preview live) throws Exception {
		Activity photos = menu(live, 3);
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
			Phone.run(50);
		}
		// Lets the grid lay out its tiles so getChildAt finds them.
		ShadowLooper.idleMainLooper();
		return grid;
	}

	private static void assertShows(HbPhotoShow show, String page, String file) {
		ShadowLooper.idleMainLooper();
		assertEquals(page, ((TextView) show.findViewById(R.id.number_photos)).getText().toString());
		// The save button toasts the shown file's path, which tells the test which photo is shown.
		show.findViewById(R.id.save).performClick();
		assertEquals(file, toast());
	}

	private static float[] values(ImageView img) {
		float[] v = new float[9];
		img.getImageMatrix().getValues(v);
		return v;
	}

	/** One touch event on the view with one or two fingers at the given x, y pairs. */
	static void touch(View v, int action, float... xy) {
		// Every x, y pair is one finger.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// One event with n pointers, no meta or button state, a precision of 1 and all other
		// fields 0. It is recycled after it is dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Waits until the live preview's selected tile plays. */
	static void awaitPlaying(HbLive4Preview live) throws Exception {
		// canvas is the preview's private tile array; index picks the selected tile.
		VideoCanvas tile = ((VideoCanvas[]) field(live, "canvas"))[live.index];
		for (int i = 0; i < 100 && !tile.isPlayed(); i++) {
			Phone.run(50);
		}
		assertTrue(tile.isPlayed());
	}

	/** Taps the live menu's entry; the screen it opens is the live preview's next started one. */
	static void openMenu(HbLive4Preview live, int entry) throws Exception {
		live.findViewById(R.id.liveMenu).performClick();
		GridView grid = (GridView) ((PopupWindow) field(live, "menuPopupWindow")).getContentView()
				.findViewById(R.id.popGridView);
		// Lets the popup grid lay out so getChildAt(entry) returns its tile.
		ShadowLooper.idleMainLooper();
		grid.performItemClick(grid.getChildAt(entry), entry, entry);
		// Waits until the menu entry has started its screen.
		for (int i = 0; i < 100 && Shadows.shadowOf(live).peekNextStartedActivity() == null; i++) {
			Phone.run(50);
		}
	}

	static Activity menu(HbLive4Preview live, int entry) throws Exception {
		openMenu(live, entry);
		return Phone.next(live);
	}

	static String text(AdapterView<?> list, int row, int id) {
		// Builds a fresh row from the adapter, so rows that are not on screen can be read too.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The latest toast's text, from the app's plain or its own (TextView) toasts. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Toasts with their own TextView are read from the view; plain toasts are read through the
		// shadow.
		return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	private static List<MessageInfo> storedAlarms() throws Exception {
		FileInputStream in = new FileInputStream(StreamData.EventXmlname);
		try {
			return ReadXML.ReadoutEventXML(in);
		} finally {
			in.close();
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only looks in the object's own class, so the field must be declared
		// there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
