/*
 * Tests the record search opened as item 4 of the live menu, and remote playback of a chosen
 * result, against the DVR's recordings from Phone: channel 0 at 08:00 to 09:00 and 10:15 to 10:20,
 * channel 1 at 11:00 to 11:05. Helpers set the time window through TimePickerDialog, select the
 * channel and type spinners, start the search and wait until the result list has an adapter.
 * Polling and toast helpers come from ServerTest.
 */
package com.PrireTec;

import static com.PrireTec.ServerTest.await;
import static com.PrireTec.ServerTest.awaitToast;
import static com.PrireTec.ServerTest.menu;
import static com.PrireTec.ServerTest.text;
import static com.PrireTec.ServerTest.toast;
import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.PrireTec.entity.StreamData;
import com.Player.standin.StandInRecording;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Jobs 21 (record search, live menu playback) and 22 (remote playback of a result). */
@RunWith(RobolectricTestRunner.class)
public class RecordSearchTest extends Phone {

	@Test
	public void recordingsOfChannelTypeAndWindowAreListed() throws Exception {
		// Adds a channel-0 recording of type 4 inside the window; the 10:15 one has type 2, and
		// 08:00 lies outside, so one result remains.
		Phone.dvr.recordings.add(new StandInRecording(0, 4, Phone.today(10, 30), Phone.today(10, 40), "ch1_1030.h264", 1L << 20));
		HbVideoSearch search = open();
		window(search, 10, 0, 12, 0);
		ListView list = search(search, 0, 2);	// CH01, motion
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("ch1_1015.h264", text(list.getAdapter().getView(0, null, list), R.id.title));
		// tvCount shows the number of results as text.
		assertEquals("1", text(search.getWindow().getDecorView(), R.id.tvCount));
		// the search hid the settings panel; one press shows it again
		search.findViewById(R.id.searchSettingsVisibility).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout_searchsettings).getVisibility());
	}

	@Test
	public void chosenRecordingPlaysFromTheDevice() throws Exception {
		// A 3-second recording on channel index 2; the search below uses all types and the default
		// window.
		Phone.dvr.recordings.add(new StandInRecording(2, 8, Phone.today(12, 0), Phone.today(12, 0) + 3000, "ch3_1200.h264", 1L << 20));
		HbVideoSearch search = open();
		ListView list = search(search, 2, 0);	// CH03, all types, all day
		// Clicking the first row opens HbRemotePlay titled with the file's name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final HbRemotePlay play = (HbRemotePlay) ServerTest.opened(search);
		assertEquals("ch3_1200.h264", text(play.getWindow().getDecorView(), R.id.maintitlebar));
		await("frames shown", new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) play.findViewById(R.id.imageview)).getDrawable() != null;
			}
		});
		// A recording of 3 s ends; a live picture would not.
		await("the recording ends", new Callable<Boolean>() {
			public Boolean call() {
				return play.getString(R.string.stop).equals(text(play.getWindow().getDecorView(), R.id.statusbar));
			}
		});
	}

	@Test
	public void badOrEmptyWindowIsRefused() throws Exception {
		HbVideoSearch search = open();
		// An end before the start is refused with error_time.
		window(search, 12, 0, 10, 0);
		search.findViewById(R.id.startSearch).performClick();
		assertEquals(search.getString(R.string.error_time), toast());
		// From 12:00 to 23:59 channel 0 has no recordings, so error_video shows, the list is empty
		// and the count is 0.
		window(search, 12, 0, 23, 59);
		ListView list = search(search, 0, 0);
		awaitToast(search.getString(R.string.error_video));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0", text(search.getWindow().getDecorView(), R.id.tvCount));
	}

	/** The record search from the live menu, once the live preview has learnt the DVR's channels. */
	private static HbVideoSearch open() throws Exception {
		HbLive4Preview live = Phone.start();
		// Waits until the first saved node's count is 4, as search checks for four channels in its
		// spinner.
		await("channel count learnt", new Callable<Boolean>() {
			public Boolean call() {
				return StreamData.nodeList.get(0).getMaxChannel() == 4;
			}
		});
		return (HbVideoSearch) menu(live, 4);
	}

	private static void window(HbVideoSearch search, int fromHour, int fromMinute, int toHour, int toMinute) {
		pick(search, R.id.btnStart, fromHour, fromMinute);
		pick(search, R.id.btnEnd, toHour, toMinute);
	}

	private static void pick(HbVideoSearch search, int button, int hour, int minute) {
		search.findViewById(button).performClick();
		// The latest dialog is the picker the button just opened; OK applies the time and the
		// looper idle runs its callback.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Picks channel and record type, searches and answers the result list once it is filled. */
	private static ListView search(HbVideoSearch search, int channel, int type) throws Exception {
		final Spinner channels = (Spinner) search.findViewById(R.id.spChannel);
		await("channels listed", new Callable<Boolean>() {
			public Boolean call() {
				// Four entries, one per DVR channel.
				return channels.getAdapter() != null && channels.getAdapter().getCount() == 4;
			}
		});
		channels.setSelection(channel);
		((Spinner) search.findViewById(R.id.spVideoType)).setSelection(type);
		// Lets the spinner selections reach their listeners before the search starts.
		ShadowLooper.idleMainLooper();
		search.findViewById(R.id.startSearch).performClick();
		final ListView list = (ListView) search.findViewById(R.id.lvResult);
		await("search done", new Callable<Boolean>() {
			public Boolean call() {
				// An adapter means the search answered, even with no results.
				return list.getAdapter() != null;
			}
		});
		return list;
	}
}
