/*
 * Wraps one PlayerCore video stream in a tile view built in code: a gray RelativeLayout whose
 * 1-pixel padding acts as a border around a full-size ImageView, with a centered status text, a
 * hidden REC label and a hidden audio icon laid over it. Callers place and size the tile through
 * its layout margins. They then call SetStreamParserType or Prepare to create and configure the
 * player, Play(int) to pick a channel, and Stop or release when done. The stored channel, the
 * connection fields and the reconnect counter are shared by Play, Reconnect, MyReconnect and
 * setVideo, so those paths do nothing useful until Play(int) has stored a non-negative channel.
 */
package com.PrireTec.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireTec.HbLive4Preview;
import com.PrireTec.R;
import com.Player.Core.PlayerCore;

public class VideoCanvas {
	public PlayerCore player = null;
	private Context context = null;
	public  ImageView imgVideo=null;
	private RelativeLayout rlBackground = null;
	public TextView tvState = null;
	public TextView tvisRecordingStatus = null;
	public ImageView imgAudio=null;
	public boolean hasPrepare=false;
	public static final int MAX_RECONNECT_COUNT=100;
	/**
	 * Counts reconnect attempts: Prepare resets it to 0, Reconnect and MyReconnect raise it, and
	 * callers read or reset it through the getter and setter.
	 */
	private int ReconnectCount=0;
	/**
	 * -1 means no channel has been chosen yet, and Play() and the delayed replay in Reconnect do
	 * nothing while it stays negative.
	 */
	private int channel=-1;
	private  boolean isFullScreen = false;
	private boolean isAutoPlay = false; 
	public boolean IsOpenSound=false;
	
	public int tag=0;
	
	
	/**
	 * Builds the tile at w by h pixels. The right and bottom margins are set to minus twice the
	 * size (for w=320 a right margin of -640), so the layout keeps the full size even when
	 * setPosition moves the tile near or past the parent's right or bottom edge.
	 */
	public VideoCanvas( int w, int h, Context context, boolean isScaleFit) {
		this.context = context;
		rlBackground = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.rightMargin = w * -2;
		params.bottomMargin = h * -2;
		rlBackground.setLayoutParams(params);
		rlBackground.setBackgroundColor(Color.GRAY);
		rlBackground.setPadding(1, 1, 1, 1);

		imgVideo = new ImageView(context);
		// FIT_CENTER keeps the picture's aspect ratio and leaves black bars from the black
		// background, while FIT_XY stretches the picture to fill the tile.
		if (isScaleFit) imgVideo.setScaleType(ScaleType.FIT_CENTER);
		else imgVideo.setScaleType(ScaleType.FIT_XY);
		imgVideo.setBackgroundColor(Color.BLACK);
		imgVideo.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		tvState = new TextView(context);
		tvState.setTextColor(context.getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvState.setLayoutParams(params2);
		
		tvisRecordingStatus=new TextView(context);
		tvisRecordingStatus.setTextColor(context.getResources().getColor(R.color.red));
		RelativeLayout.LayoutParams paramsRecordingText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsRecordingText.addRule(RelativeLayout.ALIGN_TOP);
		paramsRecordingText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tvisRecordingStatus.setPadding(0,2,7,0);
		tvisRecordingStatus.setText("●REC");
		tvisRecordingStatus.setTextSize(18);
		tvisRecordingStatus.setLayoutParams(paramsRecordingText);
		// The REC label starts hidden and appears only through setRecordingState(true), which
		// setVideo calls when recording starts.
		setRecordingState(false);
		
		
		imgAudio=new ImageView(context);
		RelativeLayout.LayoutParams paramsAudiopic = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsAudiopic.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsAudiopic.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgAudio.setPadding(0, 0,7,2);
		imgAudio.setImageResource(R.drawable.play_audio);
		imgAudio.setLayoutParams(paramsAudiopic);
		setAudioState(false);
		
		
		
		
		// Children are added in this order so the text and icons draw on top of the video image.
		rlBackground.addView(imgVideo);
		rlBackground.addView(tvState);
		rlBackground.addView(tvisRecordingStatus);
		rlBackground.addView(imgAudio);
		
	}
	
	public void setScreenScale(boolean isScaleFit)
	{
		if (isScaleFit) imgVideo.setScaleType(ScaleType.FIT_CENTER);
		else imgVideo.setScaleType(ScaleType.FIT_XY);
	}
	
	
	
	
	

	public boolean isIsOpenSound() {
		return IsOpenSound;
	}

	public void setIsOpenSound(boolean isOpenSound) {
		IsOpenSound = isOpenSound;
	}

	/**
	 * Always creates a new PlayerCore with the given parser type, replacing any earlier player,
	 * and switches alarm auto update off; Prepare then reuses this player.
	 */
	public void SetStreamParserType(int StreamParserType){
		this.StreamParserType=StreamParserType;
		player=new PlayerCore(context,StreamParserType);
		player.SetAlarmAutoUpdate(false);
	}

	
	/**
	 * Stores the settings in the public fields and creates a player only if none exists, using the
	 * last StreamParserType (0 if never set). It then passes the settings to InitParam and resets
	 * the reconnect count so a fresh connection starts at zero attempts.
	 */
	public void Prepare(String devName,String ip, int port, String user, String password,int MediaStreamType){
		Name=devName;
		this.Address=ip;
		this.Port=port;
		this.UserName=user;
		this.Password=password;
		this.MediaStreamType=MediaStreamType;
		if (player == null) {
			player = new PlayerCore(context,StreamParserType);
			player.SetAlarmAutoUpdate(false);
		}
		player.InitParam(ip, port, user, password, MediaStreamType);
		hasPrepare=true;
		ReconnectCount=0;
	}
	
	public void setPlayModel(int mode)
	{
		player.SetPlayModel(mode);
	}
	
	public void setIsAudio(boolean IsAudio){
		if (IsAudio)
		{
			player.OpenAudio();
		}else
		{
			player.CloseAudio();
		}
	}
	

	/**
	 * State 1 is what this class treats as playing; MyReconnect, Snap and Video depend on the same
	 * value.
	 */
	public boolean isPlayed() {
		if (player == null) return false;
		return player.GetPlayerState() == 1;
	}
	/**
	 * With no player the canvas counts as stopped; otherwise only state 2 does.
	 */
	public boolean isStop() {
		if (player == null) return true;
		return player.GetPlayerState() == 2;
	}
	public boolean getHasPrepare()
	{
		return this.hasPrepare;
	}
	/**
	 * Returns 0 when no player exists, which callers cannot tell apart from a player reporting 0.
	 */
	public int getState() {
		if (player == null) return 0;
		return player.GetPlayerState();
	}
	public boolean isLastPlaying = false;
	public boolean isLastPlaying() {
		return isLastPlaying;
	}
	public void setLastPlaying(boolean isLastPlaying) {
		this.isLastPlaying = isLastPlaying;
	}
	/**
	 * TextUtils.isEmpty makes both a null and an empty address count as not prepared.
	 */
	public boolean isPrepared() {
		return !TextUtils.isEmpty(player.myAdrress);
	}
	/**
	 * A negative channel is ignored and the stored one is kept; a valid one is remembered for
	 * Play(), Reconnect and the recording file name.
	 */
	public void Play(int channel)
	{
		if(channel>=0){
			this.channel=channel;
		player.Play(this.channel,imgVideo);
		}
	}
	
	public void Play()
	{
		if(channel>=0)
		player.Play(channel,imgVideo);
	}

	
	/**
	 * Replays the stored channel without stopping first, and only when the player is not in state
	 * 1, counting each attempt.
	 */
	public void MyReconnect(){
		if(player.GetPlayerState()!=1){
			ReconnectCount++;
			this.Play();
		}
	}
	
	/**
	 * Stops the stream, counts the attempt and replays the stored channel 500 ms later. The
	 * Handler binds to the calling thread's Looper, so the caller must be on a thread that has
	 * one, such as the UI thread.
	 */
	public void Reconnect(){
		
	    
	     
		player.Stop();
		ReconnectCount++;

		new Handler().postDelayed(new Runnable(){    
		    public void run() {    
		        //execute the task 
		    	VideoCanvas.this.Play();
		    }
		 }, 500);  
	}
	
	public int getReconnectCount() {
		return ReconnectCount;
	}
	public void setReconnectCount(int reconnectCount) {
		ReconnectCount = reconnectCount;
	}
	
	public int getChannel(){
		return channel;
	}
	
	/**
	 * Hides the REC label and the audio icon first so the overlay matches the stopped stream.
	 */
	public void Stop() throws Exception{
		setRecordingState(false);
		setAudioState(false);
		player.Stop();
	}
	
	public void release() throws Exception {
		player.StopandRelease();
	}
	
	public RelativeLayout getView() {
		return rlBackground;
	}
	
	public void setPosition(int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		// setMargins overwrites all four margins: it re-applies x and y and restores the negative
		// right and bottom margins from the current width and height.
		params.setMargins(x, y, params.width * -2, params.height * -2);
		rlBackground.setLayoutParams(params);
	}
	
	public int getLeft() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		return params.leftMargin;
	}
	
	public int getTop() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		return params.topMargin;
	}
	
	public int getWidth() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		return params.width;
	}
	
	public int getHeight() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		return params.height;
	}
	
	public void setSize(int w, int h) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
		params.width = w;
		params.height = h;
		params.rightMargin = w * -2;
		params.bottomMargin = h * -2;
		rlBackground.setLayoutParams(params);
	}
	
	/**
	 * Changes the visibility of both the tile and the video image.
	 */
	public void setVisibility(int visibility) {
		rlBackground.setVisibility(visibility);
		imgVideo.setVisibility(visibility);
	}
	
	/**
	 * The background shows only through the 1-pixel padding, so this recolors the border: blue
	 * when highlighted, gray otherwise.
	 */
	public void setHightLight(boolean isHightLight) {
		if (isHightLight) rlBackground.setBackgroundColor(Color.BLUE);
		else rlBackground.setBackgroundColor(Color.GRAY);
	}
	
	public void setText(String text) {
		tvState.setText(text);
	}
	public void setText(int resId) {
		tvState.setText(resId);
	}
	public void setTextVisible(int visibility) {
		tvState.setVisibility(visibility);
	}
	
	public boolean isEnable() {
		return rlBackground.getVisibility()==View.VISIBLE ? true : false;
	}
	
	public void setFullScreen(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		// Zero padding removes the border so the video fills the whole tile.
		if (this.isFullScreen) rlBackground.setPadding(0, 0, 0, 0);
		else rlBackground.setPadding(1, 1, 1, 1);
	}
	
	public boolean IsFullScreen() {
		return this.isFullScreen;
	}
	
	public void setAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}
	
	public boolean IsAutoPlay() {
		return this.isAutoPlay;
	}
	public void setRecordingState(boolean isShow){
		if(isShow){
			tvisRecordingStatus.setVisibility(View.VISIBLE);
		}else{
			tvisRecordingStatus.setVisibility(View.GONE);
		}
	}
	public void setAudioState(boolean isShow){
		if(isShow){
			imgAudio.setVisibility(View.VISIBLE);
		}else{
			imgAudio.setVisibility(View.GONE);
		}
	}
	/**
	 * Reports the audio icon's visibility, not the player's audio state.
	 */
	public boolean getAudioState(){
		if(imgAudio.getVisibility()==View.VISIBLE){
			return true;
		}else{
			return false;
		}
	}
	
	// Logs in and polls the state once a second, at most 40 times; returns the channel count or -1
	public int firstLogin() {
		try {
			player.Login();
			int i = 0;
			while (true) {
				Thread.sleep(1000);
				i++;
				int state = player.GetPlayerState();
				int state1 = player.GetLoginState();
				Log.i("state", "state:" + state + "state1:" + state1);
				// Any listed player state, or login state 10, ends the polling. The loop sleeps on
				// the calling thread, so it blocks that thread for up to about 40 seconds.
				if (state == 5
						|| state == 3
						|| state == 1
						|| state1 == 10
						|| state == -2
						|| state == -8
						|| state == -1) {
					if (player.GetLoginState() == 10) {
						int maxChannel = player.GetMaxChannel();
						System.out.println(maxChannel + "*********************");
						return maxChannel;
					}
					// Login state 10, player state 5 or player state 1 yields GetMaxChannel; any
					// other ending state yields -1.
					if (player.GetPlayerState() == 5
							|| player.GetPlayerState() == 1
							|| player.GetLoginState() == 10) {
						return player.GetMaxChannel();
					} else {
						System.out.println("return+l........-1");
						return -1;
					}
				}
				if (i >= 40) {
					return -1;
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("return+l........-1");
		return -1;
	}
	/**
	 * The checks run in order (storage, playback, target folder), and the first failure shows a
	 * toast and returns without touching the player. On success the player is asked for a snapshot
	 * and the save folder is shown.
	 */
	public void Snap()throws Exception {
		if(!Utility.isSDCardAvaible()){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.sdcard_unavaible));
			return;
		}
		if(player==null||!isPlayed()){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.only_play_snap));
			return;
		}
		if(!LocalFile.CreateDirectory(Config.IMAGE_DIR)){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.snap_fail));
			return;
		}
		setSnap(true);
		HbLive4Preview.showToast( context, getString(R.string.image_save_in)+Config.IMAGE_DIR);
	}
	
	public void setSnap(boolean isSnap)throws Exception {
		player.SetSnapPicture(isSnap);
	}
	
	/**
	 * Runs the same three checks as Snap, with its own playback message, then toggles recording
	 * through setVideo.
	 */
	public void Video()throws Exception {
		
		if(!Utility.isSDCardAvaible()){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.sdcard_unavaible));
			return;
		}
		if(player==null||!isPlayed()){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.only_play_record));
			return;
		}
		if(!LocalFile.CreateDirectory(Config.VIDEO_DIR)){
			HbLive4Preview.showToast( context, context.getResources().getString(R.string.snap_fail));
			return;
		}
		setVideo();
		
	}
	String getString(int id) {
		return context.getString(id);
	}
	
	/**
	 * Toggles recording. The file prefix is Name, an underscore, the one-based channel padded to
	 * two digits when the channel is below 9, and another underscore. For example, channel 2 on
	 * device Cam gives Cam_03_, and channel 10 gives Cam_11_.
	 */
	public void setVideo()throws Exception {
		String recordChannel;
		if(channel<9) recordChannel = String.valueOf(0)+ (channel+1) ;
		else recordChannel = String.valueOf(channel+1);
		recordChannel = Name+"_"+recordChannel+"_";
		if (player.GetIsSnapVideo()) {
			setRecordingState(false);
			player.SetSnapVideo(false, recordChannel);
			HbLive4Preview.showToast( context, getString(R.string.video_save_in)+Config.VIDEO_DIR);
		}
		else {
			setRecordingState(true);
			player.SetSnapVideo(true,recordChannel);
		}
	}
	
	/**
	 * Connection settings stored by Prepare; setVideo also uses Name to start recording file
	 * names.
	 */
	public String Address;
	public int Port;
	public String UserName;
	public String Password;
	public int MediaStreamType;
	public String Name;
	public int StreamParserType;
	public int Channel;
	
	
	
	
	
}
