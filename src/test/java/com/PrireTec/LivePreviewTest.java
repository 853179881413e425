/*
 * Drives the live preview screen under Robolectric: a test saves a device list when it needs one,
 * starts the app through Phone.start, clicks, taps and swipes on its views, then checks the video
 * tiles. Tiles come from the activity's private canvas array by reflection, and swipe waits on its
 * private isDealWith flag, so both names must match HbLive4Preview. Waiting is done by polling
 * with Until, which advances the main looper in 50 ms steps through Phone.run so background
 * threads can deliver frames and results between checks. Without a save, the tests play the saved
 * DVR set up by Phone.
 */
package com.PrireTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.SaveRecord;
import com.PrireTec.utils.VideoCanvas;
import com.Player.standin.StandIn;
import com.Player.standin.StandInDvr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2-7: the live preview's tiles, layouts, gestures and buttons. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest extends Phone {
	/**
	 * The device list the app reads at start and rewrites, e.g. after it learns a device's channel
	 * count.
	 */
	private static final String LIST = Phone.DATA + "/list.xml";
	/**
	 * Set by startPlaying or Phone.start at the top of each test; every view and tile helper reads
	 * it, so it must be set first.
	 */
	private HbLive4Preview live;

	@Test
	public void opensTheRememberedDeviceAndSavesItsChannelCount() throws Exception {
		// Camera first and DVR second, so opening the DVR below shows that the remembered name,
		// not the first entry, picks the device.
		save(Phone.camera, Phone.dvr);
		// commit writes the preference synchronously, so the name is in place before the app reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("config.xml", 0).edit()
				.putString("history", Phone.dvr.name).commit();
		startPlaying();
		assertEquals("Shop DVR", text(R.id.liveDeviceName));
		List<PlayNode> list = ReadRecord.readRecord(LIST);
		// The camera was never opened and keeps the 0 it was saved with; the DVR's 4 was learnt
		// and written back.
		assertEquals(0, list.get(0).getMaxChannel());
		assertEquals(4, list.get(1).getMaxChannel());
		assertEquals(0, tile(0).getChannel());
		// A BitmapDrawable in the tile's image view means a decoded frame was drawn into it.
		assertTrue(tile(0).imgVideo.getDrawable() instanceof BitmapDrawable);
		assertEquals(1, shown());
	}

	@Test
	public void layoutButtonsSetTheTilesShownAndPlayed() throws Exception {
		// A 16-channel device replaces the list so every layout fits on one page of channels.
		save(StandIn.addDvr(new StandInDvr("Yard NVR", "127.0.0.1", 5802, "admin", "888888", 16)));
		startPlaying();
		int[] buttons = { R.id.four_plays_btn, R.id.eight_plays_btn, R.id.sixteen_plays_btn };
		// Expected sized tiles per button: the four-tile button shows 5, the others their count.
		int[] tiles = { 5, 8, 16 };
		for (int b = 0; b < buttons.length; b++) {
			layoutButton(buttons[b]);
			assertEquals(tiles[b], shown());
			// Tile i of each layout must play channel i.
			for (int i = 0; i < tiles[b]; i++) {
				assertEquals(i, tile(i).getChannel());
				assertTrue("tile " + i + " of " + tiles[b], playing(i));
			}
		}
		layoutButton(R.id.one_plays_btn);
		assertEquals(1, shown());
	}

	@Test
	public void tapSelectsDoubleTapShowsOneTileAndSwipesStepPages() throws Exception {
		save(StandIn.addDvr(new StandInDvr("Yard NVR", "127.0.0.1", 5802, "admin", "888888", 16)));
		startPlaying();
		layoutButton(R.id.four_plays_btn);
		// One tap selects tile 3: its background turns blue and the others stay gray.
		tap(3);
		assertEquals(Color.BLUE, ((ColorDrawable) tile(3).getView().getBackground()).getColor());
		assertEquals(Color.GRAY, ((ColorDrawable) tile(0).getView().getBackground()).getColor());
		// Two quick taps act as a double tap: only the tapped tile keeps a size.
		tap(3);
		tap(3);
		assertEquals(1, shown());
		assertTrue(tile(3).getWidth() > 0);
		// The pause keeps the next pair of taps apart from the taps before it.
		Phone.run(600);
		tap(3);
		tap(3);
		assertEquals(5, shown());
		Phone.run(300);

		// A negative dy moves the finger up; this pages forward, so the five tiles hold channels 5
		// to 9 while index stays 0.
		swipe(-150);
		assertEquals(0, live.index);
		for (int i = 0; i < 5; i++) {
			assertEquals(5 + i, tile(i).getChannel());
			assertTrue(playing(i));
		}
		// Swiping down pages back to channels 0 to 4, and each tile must start playing again.
		swipe(150);
		assertEquals(0, live.index);
		for (int i = 0; i < 5; i++) {
			assertEquals(i, tile(i).getChannel());
			assertTrue(playing(i));
		}
	}

	@Test
	public void aTapLowOnTheSingleTileReachesIt() throws Exception {
		startPlaying();
		VideoCanvas c = tile(0);
		View layout = live.findViewById(R.id.layout);
		// The point is 2 px above the tile's bottom edge, in the layout's coordinates.
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() - 2;
		// Holds only when the tile's top is more than 2 px down, so the point lies beyond the
		// tile's own height and reaches it only if the touch is placed by the tile's position.
		assertTrue(y > c.getHeight());
		touch(layout, MotionEvent.ACTION_DOWN, x, y);
		touch(layout, MotionEvent.ACTION_UP, x, y);
		// a tap on the selected single tile hides the PTZ buttons
		assertEquals(View.GONE, live.findViewById(R.id.btn_up).getVisibility());
	}

	@Test
	public void aSixteenTilePageOfALargerDeviceShowsSixteenTiles() throws Exception {
		// With 20 channels and 16-tile pages, the second page ends on the last channel: 16 tiles
		// starting at channel 4.
		save(StandIn.addDvr(new StandInDvr("Yard NVR", "127.0.0.1", 5802, "admin", "888888", 20)));
		startPlaying();
		layoutButton(R.id.sixteen_plays_btn);
		swipe(-150);
		assertEquals(16, shown());
		assertEquals(4, tile(0).getChannel());
		assertTrue(playing(15));
	}

	@Test
	public void swipeBackToThePreviousDevicePlaysAllItsTiles() throws Exception {
		// DVR first, then camera: the four-tile layout holds all four DVR channels on one page, so
		// a forward swipe leaves for the camera.
		save(Phone.dvr, Phone.camera);
		startPlaying();
		layoutButton(R.id.four_plays_btn);
		swipe(-150);
		assertEquals("Gate cam", text(R.id.liveDeviceName));
		assertTrue(playing(0));
		swipe(150);
		assertEquals("Shop DVR", text(R.id.liveDeviceName));
		// After the way back, all four tiles play the DVR (checked by its port) on channels 0 to
		// 3.
		for (int i = 0; i < 4; i++) {
			assertTrue("tile " + i, playing(i));
			assertEquals(Phone.dvr.port, tile(i).Port);
			assertEquals(i, tile(i).getChannel());
		}
	}

	@Test
	public void swipesInOneTileStepChannelsAndDevices() throws Exception {
		save(Phone.camera, Phone.dvr);
		startPlaying();
		assertEquals("Gate cam", text(R.id.liveDeviceName));
		// In the single-tile layout, a swipe up past the camera's only channel moves to the next
		// device.
		swipe(-150);
		assertEquals("Shop DVR", text(R.id.liveDeviceName));
		// the DVR's channel count is learnt and saved, then its first channel plays
		assertTrue(new Until() {
			boolean ok() {
				List<PlayNode> saved = ReadRecord.readRecord(LIST); // empty while the app writes it
				return saved.size() == 2 && saved.get(1).getMaxChannel() == 4;
			}
		}.within(5000));
		Phone.run(200);
		assertTrue(playing(0));
		assertEquals(0, tile(0).getChannel());
		// The next swipe up steps to channel 1, which plays in tile 1 while still one tile is
		// shown.
		swipe(-150);
		assertEquals(1, tile(1).getChannel());
		assertTrue(playing(1));
		assertEquals(1, shown());
		assertTrue(tile(1).getWidth() > 0);
		// Swiping down returns to tile 0, and once more returns to the camera.
		swipe(150);
		assertTrue(tile(0).getWidth() > 0);
		swipe(150);
		assertEquals("Gate cam", text(R.id.liveDeviceName));
		// the tile plays the camera, not the DVR: it keeps playing with the DVR gone
		Phone.dvr.online = false;
		Phone.run(600);
		assertTrue(tile(0).isPlayed());
	}

	@Test
	public void swipeUpFromTheLastChannelOfAPageStepsToTheNextDevice() throws Exception {
		// An 8-channel device first, then the Shop DVR.
		save(StandIn.addDvr(new StandInDvr("Yard NVR", "127.0.0.1", 5802, "admin", "888888", 8)), Phone.dvr);
		startPlaying();
		layoutButton(R.id.four_plays_btn);
		// Paging forward on 8 channels with 5 tiles ends on the last channel: tile 0 holds channel
		// 3 and tile 4 channel 7.
		swipe(-150);
		assertEquals(3, tile(0).getChannel());
		// The first tap selects tile 4; the next two are a double tap that leaves it alone on
		// screen.
		tap(4);
		tap(4);
		tap(4);
		assertEquals(1, shown());
		assertEquals(7, tile(4).getChannel());
		Phone.run(600);
		// A swipe up from the page's last channel moves to the next device, which starts on
		// channel 0.
		swipe(-150);
		assertEquals("Shop DVR", text(R.id.liveDeviceName));
		assertTrue(new Until() {
			boolean ok() throws Exception {
				return tile(0).getChannel() == 0 && tile(0).isPlayed();
			}
		}.within(5000));
		assertEquals(Phone.dvr.port, tile(0).Port);
		// The single-tile layout stays: the next swipe up steps to channel 1 in tile 1.
		swipe(-150);
		assertTrue(tile(1).getWidth() > 0);
		assertEquals(1, tile(1).getChannel());
	}

	@Test
	public void playAndStopActOnTheSelectedTile() throws Exception {
		startPlaying();
		layoutButton(R.id.four_plays_btn);
		// Selects tile 1 so stop and start act on it alone.
		tap(1);
		click(R.id.menu_stop);
		// State 2 is read straight after the click; the label and the start button change later,
		// hence the poll below.
		assertEquals(2, tile(1).getState());
		assertTrue(new Until() {
			boolean ok() throws Exception {
				return "Stopped".equals(tile(1).tvState.getText().toString())
						&& live.findViewById(R.id.menu_start).getVisibility() == View.VISIBLE;
			}
		}.within(3000));
		// The unselected tile 0 keeps playing.
		assertTrue(tile(0).isPlayed());
		click(R.id.menu_start);
		assertTrue(playing(1));
		assertEquals(1, tile(1).getChannel());
		assertTrue(new Until() {
			boolean ok() {
				return live.findViewById(R.id.menu_stop).getVisibility() == View.VISIBLE;
			}
		}.within(3000));
	}

	@Test
	public void playLooksUpAChannelCountStillUnknown() throws Exception {
		// The DVR is offline from launch, so the channel-count lookup the app runs at start fails.
		Phone.dvr.online = false;
		live = Phone.start();
		// Reads the activity's private getMaxChannelDialog field through LiveDeviceTest.get.
		final Dialog lookup = LiveDeviceTest.get(live, "getMaxChannelDialog");
		assertTrue(new Until() {
			boolean ok() {
				return !lookup.isShowing();
			}
		}.within(5000));
		// A failed lookup leaves the saved count at 0.
		assertEquals(0, ReadRecord.readRecord(LIST).get(0).getMaxChannel());
		Phone.dvr.online = true;
		// With the DVR back, start looks the count up again, saves 4 and plays channel 0.
		click(R.id.menu_start);
		assertTrue(playing(0));
		assertEquals(4, ReadRecord.readRecord(LIST).get(0).getMaxChannel());
	}

	@Test
	public void snapshotWritesTheTilesPicture() throws Exception {
		startPlaying();
		click(R.id.menu_snap);
		assertEquals("Picture saved in /sdcard/snapshot", toast());
		// waitForFile polls the folder for up to 3 s; one non-empty .jpeg must appear.
		File[] files = waitForFile(Phone.SNAPSHOT);
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpeg"));
		assertTrue(files[0].length() > 0);
	}

	@Test
	public void recordingPressedTwiceWritesAnMp4() throws Exception {
		startPlaying();
		click(R.id.menu_records);
		assertEquals(View.VISIBLE, tile(0).tvisRecordingStatus.getVisibility());
		// recording until two frames are in: header (16 bytes), per frame 12 bytes and the picture
		final File[] files = waitForFile(Phone.VIDEORECORD);
		assertTrue(new Until() {
			boolean ok() {
				// 16 + 2 * 13 = 42 bytes: the header plus two frames, each counted as its 12 bytes
				// and at least one picture byte.
				return files[0].length() > 16 + 2 * 13;
			}
		}.within(4000));
		click(R.id.menu_records);
		assertEquals(View.GONE, tile(0).tvisRecordingStatus.getVisibility());
		assertEquals("Video saved in /sdcard/videorecord", toast());
		assertEquals(1, files.length);
		// Device name, channel 01 for tile 0's channel 0, then 14 digits.
		assertTrue(files[0].getName(), files[0].getName().matches("Shop DVR_01_\\d{14}\\.MP4"));
		// Only the first four bytes are read: the file's magic.
		DataInputStream in = new DataInputStream(new FileInputStream(files[0]));
		byte[] magic = new byte[4];
		in.readFully(magic);
		in.close();
		assertEquals("SIVF", new String(magic, "US-ASCII"));
	}

	@Test
	public void snapshotAndRecordingNeedAPlayingTileAndACard() throws Exception {
		startPlaying();
		// With the tile stopped, snapshot and record are refused with their toasts.
		click(R.id.menu_stop);
		click(R.id.menu_snap);
		assertEquals("Pictures can only be taken while playing", toast());
		click(R.id.menu_records);
		assertEquals("Recording only works while playing", toast());
		click(R.id.menu_start);
		assertTrue(playing(0));
		// Removing the card after playing resumes: snapshot shows the card message, record leaves
		// the status hidden, and 500 ms later neither folder holds a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.menu_snap);
		assertEquals(live.getString(R.string.sdcard_unavaible), toast());
		click(R.id.menu_records);
		assertEquals(View.GONE, tile(0).tvisRecordingStatus.getVisibility());
		Phone.run(500);
		assertEquals(0, new File(Phone.SNAPSHOT).list().length);
		assertEquals(0, new File(Phone.VIDEORECORD).list().length);
	}

	@Test
	public void soundGoesToTheSelectedTileAndIsSavedWithTheDevice() throws Exception {
		startPlaying();
		layoutButton(R.id.four_plays_btn);
		tap(1);
		// Sound on the selected tile 1 shows its audio icon and saves 1 as the device's current
		// audio in the list file.
		click(R.id.menu_sound);
		assertEquals(1, audioTile());
		assertEquals(1, ReadRecord.readRecord(LIST).get(0).getCurrentAudio());
		tap(2);
		click(R.id.menu_sound);
		assertEquals(2, audioTile());
		assertEquals(2, ReadRecord.readRecord(LIST).get(0).getCurrentAudio());
		// Pressing sound again on the tile that has it turns sound off: no icon, and -1 is saved.
		click(R.id.menu_sound);
		assertEquals(-1, audioTile());
		assertEquals(-1, ReadRecord.readRecord(LIST).get(0).getCurrentAudio());
	}

	@Test
	public void ptzButtonsMoveWhilePressedAndStopOnRelease() throws Exception {
		startPlaying();
		int[] buttons = { R.id.btn_up, R.id.btn_down, R.id.btn_left, R.id.btn_right, R.id.btnZoomOut,
				R.id.btnZoomIn, R.id.btnNear, R.id.btnFar };
		// {axis, direction}: axes of StandInDvr.ptz: pan, tilt, zoom, focus
		int[][] moves = { { 1, 1 }, { 1, -1 }, { 0, -1 }, { 0, 1 }, { 2, 1 }, { 2, -1 }, { 3, 1 }, { 3, -1 } };
		for (int b = 0; b < buttons.length; b++) {
			View button = live.findViewById(buttons[b]);
			assertEquals(View.VISIBLE, button.getVisibility());
			int[] before = Phone.dvr.ptz(0);
			// Down and up are sent to the button itself, at (10, 10) in its own coordinates, with
			// 400 ms held between.
			touch(button, MotionEvent.ACTION_DOWN, 10, 10);
			Phone.run(400);
			touch(button, MotionEvent.ACTION_UP, 10, 10);
			int[] after = Phone.dvr.ptz(0);
			for (int axis = 0; axis < 4; axis++) {
				// Only the sign is checked, so how far the axis moved in 400 ms does not matter;
				// e.g. btn_up must raise axis 1 and leave the others unchanged.
				int moved = after[axis] - before[axis];
				assertEquals("button " + b + " axis " + axis, axis == moves[b][0] ? moves[b][1] : 0, Integer.signum(moved));
			}
			// 300 ms more with no change shows the move stopped on release.
			Phone.run(300);
			assertArrayEquals(after, Phone.dvr.ptz(0));
		}
	}

	// helpers

	private static void save(StandInDvr... devices) {
		// Each node takes the device's name, address, port and login; the last three arguments are
		// the same values Phone uses for its saved DVR.
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (StandInDvr d : devices) {
			nodes.add(new PlayNode(d.name, d.address, d.port, d.user, d.password, false, 0, ""));
		}
		// Overwrites list.xml, so it must run before startPlaying.
		SaveRecord.saveRecordXml(LIST, nodes);
	}

	/** Starts the app and waits until tile 0 shows a picture. */
	private void startPlaying() throws Exception {
		live = Phone.start();
		// LiveDeviceTest.playing waits until tile 0 plays.
		LiveDeviceTest.playing(live, 0);
	}

	/** A condition polled while the app runs. */
	private abstract static class Until {
		abstract boolean ok() throws Exception;

		/**
		 * Polls every 50 ms, at most millis / 50 times, e.g. 100 times for 5000; the final ok call
		 * decides the result.
		 */
		boolean within(int millis) throws Exception {
			for (int t = 0; t < millis && !ok(); t += 50) {
				Phone.run(50);
			}
			return ok();
		}
	}

	/** Waits (at most 5 s) until the tile plays. */
	private boolean playing(final int i) throws Exception {
		return new Until() {
			boolean ok() throws Exception {
				return tile(i).isPlayed();
			}
		}.within(5000);
	}

	private VideoCanvas tile(int i) throws Exception {
		// getDeclaredField throws if the field is renamed, failing every tile check.
		Field f = HbLive4Preview.class.getDeclaredField("canvas");
		f.setAccessible(true);
		return ((VideoCanvas[]) f.get(live))[i];
	}

	/** The number of tiles with a size. */
	private int shown() throws Exception {
		int n = 0;
		// Reads the first 32 canvases, so the activity's array must hold at least 32.
		for (int i = 0; i < 32; i++) {
			// A tile counts as shown only when both width and height are above 0.
			n += tile(i).getWidth() > 0 && tile(i).getHeight() > 0 ? 1 : 0;
		}
		return n;
	}

	/** The tile showing the audio icon, -1 for none; fails when several do. */
	private int audioTile() throws Exception {
		int found = -1;
		for (int i = 0; i < 32; i++) {
			if (tile(i).imgAudio.getVisibility() == View.VISIBLE) {
				// A second visible icon fails here, so at most one tile may carry sound.
				assertEquals(-1, found);
				found = i;
			}
		}
		return found;
	}

	private void layoutButton(int id) throws Exception {
		click(id);
		// 1.1 s lets the new layout be measured and its tiles start.
		Phone.run(1100);
	}

	private void click(int id) {
		live.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) live.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state 0; recycle returns the event to its
		// pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap in the middle of the tile, on the tiles' layout. */
	private void tap(int i) throws Exception {
		VideoCanvas c = tile(i);
		View layout = live.findViewById(R.id.layout);
		// Left and top plus half the size give the tile's centre, sent to the layout rather than
		// to the tile.
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
		touch(layout, MotionEvent.ACTION_DOWN, x, y);
		touch(layout, MotionEvent.ACTION_UP, x, y);
	}

	/** A vertical swipe by dy over the middle of the layout, then the time the app takes. */
	private void swipe(float dy) throws Exception {
		View layout = live.findViewById(R.id.layout);
		// Starts dy/2 past the centre so the move is centred: dy -150 on an 800 px layout goes
		// from y 475 to 325.
		float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f - dy / 2;
		touch(layout, MotionEvent.ACTION_DOWN, x, y);
		touch(layout, MotionEvent.ACTION_MOVE, x, y + dy);
		touch(layout, MotionEvent.ACTION_UP, x, y + dy);
		// The activity's private isDealWith flag is polled for up to 3 s to be false, then 300 ms
		// more pass.
		final Field busy = HbLive4Preview.class.getDeclaredField("isDealWith");
		busy.setAccessible(true);
		assertTrue(new Until() {
			boolean ok() throws Exception {
				return !busy.getBoolean(live);
			}
		}.within(3000));
		Phone.run(300);
	}

	private static File[] waitForFile(final String dir) throws Exception {
		// The poll's result is ignored; a folder still empty after 3 s is returned as an empty
		// array.
		new Until() {
			boolean ok() {
				return new File(dir).list().length > 0;
			}
		}.within(3000);
		return new File(dir).listFiles();
	}
}
