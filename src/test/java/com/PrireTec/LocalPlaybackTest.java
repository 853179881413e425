/*
 * Runs one recording through local playback: about 6 s are recorded from tile 0, the video list is
 * opened from the live menu, and the only file is played. Play, snapshot, pause, seek, stop and
 * the fps bar are checked on the play screen's private player field, a PlayerCore. Each wait polls
 * the player or the snapshot folder while Phone.run advances the main looper.
 */
package com.PrireTec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Job 18 of JOBS.md: a recording made with the live preview's record button, opened from the
 * video list, played, paused, sought, stopped, sped up and snapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPlaybackTest extends Phone {

	@Test
	public void recordingPlaysPausesSeeksStopsChangesSpeedAndSnaps() throws Exception {
		HbLive4Preview live = Phone.start();
		LiveDeviceTest.playing(live, 0);
		live.findViewById(R.id.menu_records).performClick();
		// Six seconds of recording; the second click stops it and exactly one file must exist.
		Phone.run(6000);
		live.findViewById(R.id.menu_records).performClick();
		assertEquals(1, new File(Phone.VIDEORECORD).list().length);

		live.findViewById(R.id.liveMenu).performClick();
		// Item 2 of the live menu's grid opens the video list.
		LiveDeviceTest.pick(LiveDeviceTest.popup(live, "menuPopupWindow").findViewById(R.id.popGridView), 2);
		Activity videos = LiveDeviceTest.opened(live);
		ListView list = null;
		// Polls up to 50 times at 100 ms for the list to get an adapter; list stays null until
		// then.
		for (int i = 0; i < 50 && list == null; i++) {
			Phone.run(100);
			list = ((ListView) videos.findViewById(R.id.list)).getAdapter() == null ? null
					: (ListView) videos.findViewById(R.id.list);
		}
		LiveDeviceTest.pick(list, 0);
		Activity play = Phone.next(videos);
		PlayerCore player = LiveDeviceTest.get(play, "player");
		// Waits up to 6 s for state 1 with at least 1 second played.
		for (int i = 0; i < 60 && !(player.GetPlayerState() == 1 && player.GetCurrentPlayTime() >= 1); i++) {
			Phone.run(100);
		}
		assertEquals(1, player.GetPlayerState());
		assertTrue(player.GetCurrentPlayTime() >= 1);
		assertTrue(((android.widget.ImageView) play.findViewById(R.id.imgVod)).getDrawable() != null);

		play.findViewById(R.id.btnSnap).performClick();
		assertEquals("Picture saved in /sdcard/snapshot folder", LiveDeviceTest.toast());
		for (int i = 0; i < 20 && !hasSnapshot(); i++) {
			Phone.run(100);
		}
		assertTrue(hasSnapshot());

		// Paused: state 6, the play time frozen over 1.2 s and the play button showing.
		play.findViewById(R.id.btnPause).performClick();
		int at = player.GetCurrentPlayTime();
		Phone.run(1200);
		assertEquals(6, player.GetPlayerState());
		assertEquals(at, player.GetCurrentPlayTime());
		assertEquals(View.VISIBLE, play.findViewById(R.id.btnPlay).getVisibility());
		play.findViewById(R.id.btnPlay).performClick();
		assertEquals(1, player.GetPlayerState());

		SeekBar progress = (SeekBar) play.findViewById(R.id.sbProgressNew);
		// Releases the seek bar at 75 %; the target must lie more than 1 second past the paused
		// time, and playback must reach it within 2 s.
		LiveDeviceTest.release(progress, 0.75f);
		int to = progress.getProgress();
		assertTrue(to > at + 1);
		for (int i = 0; i < 20 && player.GetCurrentPlayTime() < to; i++) {
			Phone.run(100);
		}
		assertTrue(player.GetCurrentPlayTime() >= to);

		play.findViewById(R.id.btnStop).performClick();
		// Stopped is state 2, and a snapshot is then refused with the nopictips message.
		assertEquals(2, player.GetPlayerState());
		play.findViewById(R.id.btnSnap).performClick();
		assertEquals(play.getString(R.string.nopictips), LiveDeviceTest.toast());

		// The fps bar at its end gives 30 fps; the file must then play through to state 2 in under
		// 3 s of wall time.
		LiveDeviceTest.release((SeekBar) play.findViewById(R.id.fpsProgress), 1f);
		assertEquals("30 fps", ((TextView) play.findViewById(R.id.fpstextview)).getText().toString());
		play.findViewById(R.id.btnPlay).performClick();
		long start = System.currentTimeMillis();
		for (int i = 0; i < 60 && player.GetPlayerState() != 2; i++) {
			Phone.run(50);
		}
		assertEquals(2, player.GetPlayerState());
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	private static boolean hasSnapshot() {
		String[] files = new File(Phone.SNAPSHOT).list();
		// Exactly one file, ending in .jpeg.
		return files != null && files.length == 1 && files[0].endsWith(".jpeg");
	}
}
