/*
 * Plays a recording back from the device it was stored with. onCreate reads the recording and
 * login from the shared StreamData.VODPlayInfo, fills the title and time labels, then builds a
 * PlayerCore, gives it the address and login, and starts playback. A background thread then sends
 * the player state to the handler once a second, and the handler shows its description in the
 * status bar. The play, stop and snapshot buttons go through onClick. Release is reached from both
 * back and onDestroy; it ends the poll and releases the player.
 */
package com.PrireTec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireTec.entity.FileInfoSearchRet;
import com.PrireTec.entity.StreamData;
import com.PrireTec.entity.Tool;
import com.PrireTec.entity.VodPlayInfo;
import com.PrireTec.utils.Config;
import com.PrireTec.utils.LocalFile;
import com.PrireTec.utils.Utility;
import com.Player.Core.PlayerCore;

/**
 * Remote playback of the recording tapped in HbVideoSearch, played from the device stored with it
 * in StreamData.VODPlayInfo, starting at the recording's start time.
 */
public class HbRemotePlay extends Activity implements OnClickListener
{
	private ImageView imgVod;
	private TextView tvState;
	private PlayerCore player;
	private FileInfoSearchRet file;
	private boolean isShowInfo = true;
	/**
	 * Created with the activity, so it runs on the main thread and may touch tvState. The player
	 * state arrives as msg.what and is turned into text by Tool.GetDescription.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			tvState.setText(Tool.GetDescription(HbRemotePlay.this, msg.what));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_remote_play);
		// StreamData.VODPlayInfo must be set before this screen starts, or the next line throws.
		VodPlayInfo info = StreamData.VODPlayInfo;
		file = info.getFileInfoSearchRet();
		((TextView) findViewById(R.id.maintitlebar)).setText(file.getFileName());
		((TextView) findViewById(R.id.vodstarttime)).setText(file.getStartTime());
		((TextView) findViewById(R.id.vodtime)).setText(file.getStart_year() + "-" + file.getStart_month() + "-" + file.getStart_day());
		((TextView) findViewById(R.id.vodendtime)).setText(file.getEndTime());
		imgVod = (ImageView) findViewById(R.id.imageview);
		tvState = (TextView) findViewById(R.id.statusbar);
		findViewById(R.id.play).setOnClickListener(this);
		findViewById(R.id.pause).setOnClickListener(this);	// the stop button
		findViewById(R.id.snap).setOnClickListener(this);
		player = new PlayerCore(this, StreamData.HBGK);
		// The connection must be set up before Play runs on the next line.
		player.InitParam(info.getAddress(), info.getPort(), info.getUsername(), info.getPassword(), StreamData.MediaStreamType);
		Play();
		// Polls the state once a second and shows it, like HbLocalVideoPlay; ends on Release.
		new Thread()
		{
			public void run()
			{
				while (isShowInfo)
				{
					// The state number goes as the message's what, so no Message object has to be
					// filled.
					handler.sendEmptyMessage(player.GetPlayerState());
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the poll as well as Release does.
						return;
					}
				}
			}
		}.start();
	}

	/** Plays the recording's channel from its start date and time; does nothing while playing. */
	public void Play()
	{
		// State 1 counts as playing here and in Snap, so a second tap on play does not start it
		// again.
		if (player.GetPlayerState() == 1) return;
		// Playback is started first and then sought. The recording's start fields are copied into
		// the player library's own date and time types.
		player.Play(file.getChannel(), imgVod);
		com.Player.Source.Utility.Owsp_DATE date = new com.Player.Source.Utility.Owsp_DATE();
		com.Player.Source.Utility.Owsp_TIME time = new com.Player.Source.Utility.Owsp_TIME();
		date.m_year = file.getStart_year();
		date.m_month = file.getStart_month();
		date.m_day = file.getStart_day();
		time.m_hour = file.getStart_hour();
		time.m_minute = file.getStart_min();
		time.m_second = file.getStart_sec();
		player.SeekVideoFile(date, time, 0);
	}

	public void Snap()
	{
		// The checks run in order: storage, then playing, then the folder. The first one that
		// fails shows its toast, and no snapshot is asked for.
		if (!Utility.isSDCardAvaible()) {
			HbLive4Preview.showToast(this, getString(R.string.sdcard_unavaible));
		} else if (player.GetPlayerState() != 1) {
			HbLive4Preview.showToast(this, getString(R.string.only_play_snap));
		} else if (!LocalFile.CreateDirectory(Config.IMAGE_DIR)) {
			HbLive4Preview.showToast(this, getString(R.string.snap_fail));
		} else {
			player.SetSnapPicture(true);
			HbLive4Preview.showToast(this, getString(R.string.image_save_in) + Config.IMAGE_DIR);
		}
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.play:
			Play();
			break;
		case R.id.pause:
			// Stop keeps the player, so a later tap on play can start it again. Release is what
			// frees it.
			player.Stop();
			break;
		case R.id.snap:
			Snap();
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Release also runs again from onDestroy after finish; the guard in Release makes that
		// second call do nothing.
		Release();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Release();
	}

	/** Ends the state poll and releases the player, once. */
	private void Release()
	{
		// isShowInfo is both the poll's loop flag and the "already released" mark.
		if (!isShowInfo) return;
		isShowInfo = false;
		player.StopandRelease();
	}
}
