/*
 * Plays a local MP4 file through PlayerCore into an ImageView, with play, pause, stop, snapshot,
 * seek and frame-rate controls. A background thread reads the player state once a second and posts
 * it to MyHandler. On the UI thread, MyHandler refreshes the buttons, the elapsed/total label and
 * the seek bar, stops playback at the end of the file, and stops or restarts the player on error
 * codes. Seeking pauses the player, shows a non-cancelable progress dialog, runs the seek on a
 * worker thread, and closes the dialog through SeekHandler after the player resumes. fileTime and
 * playTimeSev, both in whole seconds, are shared by these paths.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.Config;
import com.Player.Core.PlayerCore;
import com.Player.Source.TMp4FileInfo;
import com.Player.Source.Utility;

/**
 * Player states from GetPlayerState are compared as raw ints throughout: 1 is treated as playing,
 * 2 as stopped and 6 as paused.
 */
public class HbLocalVideoPlay extends Activity 
{	
	private final int SHOW_STATE = 0;
	private ImageView imgVod; 
	private SeekBar sbProgress, fpsProgress;
	private Button btnBack,btnPlay, btnPause, btnSnap, btnStop;
	private PlayerCore player; 
	private final int GO_FORWARD =1;
	private final int GO_BACKWARD =0;
	private final int GO_OFFSET =30;
	private MyHandler handler;
	private TMp4FileInfo tmpMp4FileInfo;
	private TextView tvProgress,fpstextview;
	private int last ;
	private RelativeLayout rlTitle;	
	private boolean  IsinPlayerView=true;
	public String CompanyID="";
	/**
	 * Loop flag for ShowStateInfoThread; clearing it ends the polling loop at its next check.
	 */
	private boolean isShowInfo = true;
	private String totalTime;
	/**
	 * File length in whole seconds; it stays 0 when the MP4 info cannot be read, which gives the
	 * seek bar a maximum of 0 and turns off the end-of-file stop check.
	 */
	private int fileTime = 0,currentpos =0;
	private String fileName;
	private int groupPosition;
	private int childPosition;	
	/**
	 * Written by the seek bar listener on the UI thread and read by SeekThread on a worker thread;
	 * reset to 0 whenever a polled state is neither playing nor paused.
	 */
	private int playTimeSev =0; // 播放时间点
	private int vodTimeSec;
	private int fpsValues = 6;		//刷新率，配置时间
	  /**
	   * Dialog id passed to showDialog and dismissDialog and matched in onCreateDialog.
	   */
	  private static final int PDSEEKING = 2;	 

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_local_video_play);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		fileName =getIntent().getStringExtra("fileName");
		InitView();
		// The handler must exist before the polling thread starts because that thread posts every
		// state to it; InitView runs first so the player and views are ready when the first
		// message arrives.
		handler = new MyHandler();
		new ShowStateInfoThread().start();
	}
		
	public void InitView()
	{          
		imgVod = (ImageView) findViewById(R.id.imgVod);
		tvProgress =(TextView) findViewById(R.id.tvProgress);
		fpstextview = (TextView) findViewById(R.id.fpstextview);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		OnControlClick onControlClick = new OnControlClick(); 
		btnPlay = (Button) findViewById(R.id.btnPlay);btnPlay.setOnClickListener(onControlClick);
		btnPause = (Button) findViewById(R.id.btnPause); btnPause.setOnClickListener(onControlClick);
		btnSnap = (Button) findViewById(R.id.btnSnap); btnSnap.setOnClickListener(onControlClick);
		btnStop = (Button) findViewById(R.id.btnStop); btnStop.setOnClickListener(onControlClick);		
		btnBack = (Button) findViewById(R.id.btnBack); btnBack.setOnClickListener(onControlClick);
		player= new PlayerCore(this, StreamData.MP4FILE);
		player.InitParam(fileName, 0, "", "", StreamData.MediaStreamType);
		player.Play(0, imgVod);
		// When this returns null, the defaults stay in place: fileTime 0 and fpsValues 6.
		tmpMp4FileInfo = player.GetMp4FileInfo(fileName);
		if(tmpMp4FileInfo !=null) 
			System.out.println(player.GetCurrentPlayTime() +"信息:帧" + tmpMp4FileInfo.fps + ",长度" + tmpMp4FileInfo.totaltime + ",宽" + tmpMp4FileInfo.width + "x高" + tmpMp4FileInfo.height);
		player.Play(0, imgVod);			
		if(tmpMp4FileInfo !=null)
		{
			// Dividing by 1000 makes the seek bar and labels count whole seconds; integer division
			// truncates, e.g. 125999 becomes 125, shown as 00:02:05.
			fileTime = tmpMp4FileInfo.totaltime/1000;
			fpsValues = tmpMp4FileInfo.fps;
		}
		sbProgress = (SeekBar) findViewById(R.id.sbProgressNew);//vodtime
		sbProgress.setMax(fileTime);
		sbProgress.setOnSeekBarChangeListener(new OnSeekBarChange());
		fpsProgress = (SeekBar) findViewById(R.id.fpsProgress);//fpsProgress
		// the fps bar starts at 2 fps
		fpsProgress.setProgress(fpsValues-2);
		fpsProgress.setOnSeekBarChangeListener(new OnFpsSeekBarChange());
		fpstextview.setText(fpsValues+" fps");
	}
	
	public void Reconnect()
	{
		// Stops, waits 100 ms on the calling thread, then calls Play, which resumes if the player
		// reports paused and otherwise re-initialises it from position 0.
		if(player!=null)
		{
			Stop();
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			Play();
			System.out.println("重新连接");
		}		
	}
	
	public void Pause()
	{
		// Pauses only when the state is not already 6, then swaps the buttons so Play is shown.
		if(player.GetPlayerState()!=6)//pause
		{
			player.Pause();
			btnPlay.setVisibility(View.VISIBLE);
			btnPause.setVisibility(View.GONE);
		}	
	}
	public void Play()
	{
		if(player.GetPlayerState()==1) return;//playing
		if(player.GetPlayerState()==6)//pause
		{
			player.Resume();
			btnPlay.setVisibility(View.GONE);
			btnPause.setVisibility(View.VISIBLE);
		}
		else
		{	
			if(player.GetPlayerState()!=1)
			{
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
				// Any state other than playing or paused, e.g. stopped (2), reopens the file from
				// offset 0 instead of continuing.
				player.InitParam(fileName, 0, "", "", StreamData.MediaStreamType);
				player.Play(0, imgVod);
			}
		
			System.out.println("-------------播放-----------------");
		}
	}
	public void Stop()
	{
		// Returns early when already stopped, so the label is reset to 00:00:00/total only on a
		// real stop.
		if(player.GetPlayerState()==2) return;//stopped
		player.Stop();
		tvProgress.setText(getTotalTime(0)+"/"+getTotalTime(fileTime));
		btnPlay.setVisibility(View.VISIBLE);
		btnPause.setVisibility(View.GONE);
		System.out.println("-------------停止-----------------");
	}						
	private void openOptionsDialog(String MessageTip)
	{
		// Informational only: the positive button has an empty listener, so pressing it just
		// dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.message))
		.setMessage(MessageTip)
		.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{	
					}
				}).show();
	}
	
	
	 @Override
	 public void onConfigurationChanged(Configuration newConfig)
	 {	 	 
	        super.onConfigurationChanged(newConfig);	 
	        // Landscape stretches the video to fill the view and hides the title bar; portrait
	        // restores aspect-fit scaling and the title bar.
	        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
	        {
	               
	            Log.d("Changel", "横屏"+newConfig);
	            imgVod.setScaleType(ScaleType.FIT_XY);
	            rlTitle.setVisibility(View.GONE);	             
	        }
	        else         
	        {   
	            Log.d("Changel", "竖屏"+newConfig); 
	            imgVod.setScaleType(ScaleType.FIT_CENTER);
	            rlTitle.setVisibility(View.VISIBLE);
	             
	        }
	 }
		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			Stop();
			// The polling thread may still post one more state before it sees the cleared flag, up
			// to about a second later.
			isShowInfo = false;
		}
		class MyHandler extends Handler
		{					
			/**
			 * Every message sent to this handler runs this body on the UI thread; msg.what carries
			 * the raw player state polled by ShowStateInfoThread.
			 */
			@Override
			public void dispatchMessage(Message msg)
			{	
				super.handleMessage(msg);						
				int ret = msg.what;				
				// Codes 3, -9, -15 and most negative codes stop the player; -10 and -11 instead
				// restart rendering with Play(0, imgVod).
				if(ret == 3)//connect fail
				{				
					Log.e("Reconect", "SDKError.Statue_ConnectFail");
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					player.Stop(); 					
				}	
				else if(ret ==-9)
				{
					Log.e("Reconect", "SDKError.Exception_ERRO");
					player.Stop(); 	
				}
				else if(ret ==-10)
				{
					Log.e("Reconect", "SDKError.NET_NODATA_ERROR");
					player.Stop(); 	
					player.Play(0, imgVod);		
				}					
				else if(msg.what ==-11)//解码异常错误
				{			
					Log.e("Reconect", "SDKError.Exception_ERROR");
					player.Play(0, imgVod);			
				}

				else if(msg.what ==-15)
				{
					Log.e("Reconect", "SDKError.Statue_RecordFileOver");
					player.Stop(); 
				}
				else if(msg.what ==6)
				{
					Log.e("Reconect", "SDKError.Statue_PAUSE");
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				}
				else if(msg.what== 1)//playing
				{							
					btnPlay.setVisibility(View.GONE);
					btnPause.setVisibility(View.VISIBLE);	

					// The value is compared with fileTime and used as seek bar progress, so it is
					// taken in the same whole-second unit.
					int current= player.GetCurrentPlayTime();
					tvProgress.setText(getTotalTime(current)+"/"+getTotalTime(fileTime));	
					sbProgress.setProgress(current);
					
					if(msg.arg1== 3 || msg.arg1== -10)//net error
					{
						 Reconnect();							
					}
					
					// Both values must be non-zero, so a file of unknown length or a position of 0
					// never triggers the stop; e.g. fileTime 125 and current 125 stops playback.
					if(current!=0&&fileTime!=0&&current>=fileTime)
					{									
						Stop();
					}
					// Rotation follows the sensor only while playing; the stopped branch below
					// locks portrait again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);														
				}
				else if(ret ==-1)//password error
				{							
					openOptionsDialog(getResources().getString(R.string.passworderro));
					player.Stop(); 
				}
				else  if(ret ==-2)//username error
				{							
					openOptionsDialog(getResources().getString(R.string.usererro));
					player.Stop();	
				}
				else  if(ret ==-3)//login fail
				{							
					openOptionsDialog(getResources().getString(R.string.loginfail));
					player.Stop();	
				}
				else if(ret ==-5)
				{										
					player.Stop();	
				}
				else  if(ret ==-6)//server is busying now
				{								
					openOptionsDialog("Server is busying now!");
					player.Stop(); 
				}
				else  if(ret ==-16)//have no right
				{							
					openOptionsDialog(getResources().getString(R.string.havenorighterro));
					player.Stop(); 
				}
				else  if(ret== -14) //max connect number 
				{							
					openOptionsDialog(getResources().getString(R.string.maxusererro));
					player.Stop(); 
				}	
				else if(ret==4||ret==5)
				{							
				}	
				else if(ret==-12)//invalid device
				{									
					openOptionsDialog(getResources().getString(R.string.invaliddevice));
					player.Stop();
				}
				else if(ret==-13)//max channel
				{
					
					openOptionsDialog(getResources().getString(R.string.Maxchannel));
					player.Stop();
				}				
				else if(ret==2)//stopped
				{							
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);																												
				}	
				
				// Any state other than 1 or 6 snaps the seek bar back to 0, which also resets the
				// label through onProgressChanged.
				if(ret != 1 && ret !=6)
				{ 
					playTimeSev = 0;
					sbProgress.setProgress(playTimeSev);	
				}
				// This check runs after all branches, so Play is shown whenever the player flags
				// pausing, whatever state code arrived.
				if(player.IsPausing)
				{
					btnPlay.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
				}
					
			 }
		}		
		public class OnControlClick implements OnClickListener
		{
			public void onClick(View v)
			{
				switch(v.getId())
				{				
					case R.id.btnBack:
					{
						finish();
						break;
					}
					case R.id.btnPlay:
					{
						Play();
						break;
					}		
					case R.id.btnPause:
					{
						Pause();
						break;
					}
					case R.id.btnStop:
					{
						currentpos =0;
						Stop();
						break;
					}
					case R.id.btnSnap:
					{
						int playerState=player.GetPlayerState();					
						if(playerState==1)
						{
							
							// Snapshots are only taken while playing and with external storage
							// mounted; the picture is saved to Config.IMAGE_DIR.
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							{
								player.SetAlbumPath(Config.IMAGE_DIR);
								player.SetSnapPicture(true);
								HbLive4Preview.showToast(HbLocalVideoPlay.this, getResources().getString(R.string.savetips)+Config.IMAGE_DIR+getString(R.string.directory_name));
							}
							else
							{
								HbLive4Preview.showToast(HbLocalVideoPlay.this,getResources().getString(R.string.NoSdcard));
							}
						}
						else
						{
							// Any state other than playing, including paused, gets the no-picture
							// tip.
							HbLive4Preview.showToast(HbLocalVideoPlay.this, getResources().getString(R.string.nopictips));
						}
						break;			
					}	
				}
			}
		}
		public class OnFpsSeekBarChange implements OnSeekBarChangeListener 
		{
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{										
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{			
			}
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// Progress maps to frame rate with an offset of 2, so progress 0 gives 2 fps and
				// progress 23 gives 25 fps; the speed changes only when the thumb is released.
				int selectFps = seekBar.getProgress() + 2;
				fpstextview.setText(selectFps+" fps");
				player.ControlMp4PlaySpeed(selectFps);
			}
		}
		public class OnSeekBarChange implements OnSeekBarChangeListener 
		{
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{	
				// This fires both for user drags and for setProgress calls from MyHandler, so the
				// label and playTimeSev follow playback as well as the thumb.
				playTimeSev = seekBar.getProgress();						
				tvProgress.setText(getTotalTime(playTimeSev)+"/"+getTotalTime(fileTime));								
			}
			public void onStartTrackingTouch(SeekBar seekBar) 
			{			
				// Playback stays paused for the whole drag; SeekThread resumes it after the seek.
				player.Pause();
				
			}
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				playTimeSev = seekBar.getProgress();
		            // The dialog is shown before the worker starts, so SeekHandler's dismissDialog
		            // always finds it created.
		            showDialog(PDSEEKING);   
		            new Thread(SeekThread).start();  
			}
		}
		private Runnable SeekThread = new Runnable() 
		{  
		     public void run() 
		     {		    	 		    	 
		     	// Runs off the UI thread: it sets the position, seeks by the offset playTimeSev
		     	// with a zeroed date and time, resumes, and then signals SeekHandler.
		     	player.SetCurrentPlayTime(playTimeSev);
		    System.out.println(playTimeSev+"+"+player.GetCurrentPlayTime());
		     	Utility.Owsp_DATE mydate = new Utility.Owsp_DATE();
		     	Utility.Owsp_TIME myTime = new Utility.Owsp_TIME();	    
		     	mydate.m_year=0;
		     	mydate.m_month=0;
		     	mydate.m_day=0;
		     	myTime.m_hour=0;
		     	myTime.m_minute=0;
		     	myTime.m_second=0;		     	
		     		     		     	
		     	player.SeekVideoFile(mydate,myTime,playTimeSev);
				player.Resume();
				// SeekHandler was created on the UI thread, so this message brings dismissDialog
				// back to it; since the dialog cannot be cancelled, this is the only way it
				// closes.
				SeekHandler.sendEmptyMessage(PDSEEKING);
 
		     }  
		};
		private Handler SeekHandler = new Handler()  
		{  
		      @Override  
		       public void handleMessage(Message msg)
		      {
		    	  dismissDialog(PDSEEKING); 
		    	  super.handleMessage(msg);	  
			}  
		};
		@Override
		protected Dialog onCreateDialog(int id) 
		{	
		    Dialog dialog;  
		    switch (id) 
		    {  
		    	// Indeterminate and non-cancelable, so the user waits until SeekThread finishes.
		    	case PDSEEKING:  
	            { 
					ProgressDialog dialog1 = new ProgressDialog(this);		
					dialog = dialog1;  
					dialog1.setMessage(getString(R.string.seeking));    
					dialog1.setCancelable(false);  
					dialog1.setIndeterminate(true);
					break;
		        }
                default:  
                   	dialog = super.onCreateDialog(id);  	
			}                     
		    return dialog;  
		}
		class ShowStateInfoThread extends Thread {
			public void run() {		       		      
				while(isShowInfo)
				{
					// Posts the raw state every 1000 ms while isShowInfo is true; obtainMessage
					// ties each message to MyHandler.
					if(IsinPlayerView)
						if(player!=null)
						{
							int state = player.GetPlayerState();
							Message message = handler.obtainMessage();
							message.what=state;
							handler.sendMessage(message);
						}
					try {	
						sleep(1000);	
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
			
		
		/**
		 * Splits a number of seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5,
		 * which getStartTime formats as 01:02:05.
		 */
		public String getTotalTime(int fileTime)
		{
			long timeH = fileTime/3600;
			long timeM = (fileTime%3600)/60;
			long timeS = fileTime%60;		
			return getStartTime((int)timeH, (int)timeM, (int)timeS);
		}
	 
		public String getStartTime(int hour,int min,int sec)
		{
			String startHour = String.valueOf(hour);
			String startMin = String.valueOf(min);
			String startSec = String.valueOf(sec);
			// Values below 10 get one leading zero, and values of 0 or below are then forced to
			// 00, so negative input never prints a minus sign; hours of 100 or more print three
			// digits.
			if(hour<10)
			{
				startHour="0"+startHour;
			}
			if(min<10)
			{
				startMin="0"+startMin;
			}
			if(sec<10)
			{
				startSec="0"+sec;
			}
			if(hour<=0)
				startHour = "00";
			if(min<=0)
				startMin = "00";
			if(sec<=0)
				startSec = "00";
			return startHour+":"+startMin+":"+startSec;
		}
}
