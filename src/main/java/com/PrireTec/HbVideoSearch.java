/*
 * Lets the user pick a saved device, channel, recording type, date and time range, then asks that
 * device for its recorded video files on a background thread and lists them; tapping one hands it
 * to remote playback. InitView fills the spinners from StreamData.nodeList and sets today 00:00:00
 * to 23:59:59 as the default range, and the picker callbacks then change the shared StartTime and
 * EndTime fields. Search checks the input, shows the progress dialog and starts videoLoading,
 * which runs SearchVideoFile to fill recordVideoArray and index. mHandler then rebuilds the list
 * on the UI thread. The connection fields are filled only by the device spinner's selection
 * listener and are read by the worker thread and by onItemClick.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.PrireTec.adapter.SearchAdapter;
import com.PrireTec.entity.FileInfoSearchRet;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.Player.Source.Date_Time;
import com.Player.Source.TParserurl_HBGK;
import com.Player.Source.TVideoFile;
import com.stream.AllStreamParser;

import java.util.Calendar;
import java.util.Date;

public class HbVideoSearch extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private Button startSearch;
	private TextView tvCount;
	private LinearLayout layoutSearchSettings;
	private Button mVisibility;
	private boolean isShow = true;
	private Spinner spChannel;
	private Spinner spDevice;
	private ListView lvResult;
	private Button btnDate;
	private Button btnStart;
	private Button btnEnd;
	/**
	 * Text shown on btnDate, with no zero padding, so the ninth month is written as 9 rather than
	 * 09.
	 */
	private String owspDate;
	
	private Button back;
	private Context mContext;
	
	private Spinner spVideoType;
	/**
	 * Dialog id passed to showDialog in Search, built in onCreateDialog and closed by mHandler on
	 * both the success and the error path.
	 */
	private static final int PDLOADING = 1; // 是否正在加载视频
	
	private static final int VIDEO_OK = 2; // 获取视频成功
	private static final int VIDEO_ERROR = 3; // 获取视频失败

	/**
	 * Created in InitView on the main thread, so the worker thread's VIDEO_OK and VIDEO_ERROR
	 * messages are handled on the UI thread.
	 */
	private Handler mHandler;
	
	
	/**
	 * Number of files actually read by the last search; getIndex shows it in tvCount.
	 */
	private int index;
	
	/**
	 * Written by the worker thread in SearchVideoFile, then read by mHandler to build the adapter
	 * and by onItemClick to pick an entry by list position.
	 */
	private FileInfoSearchRet recordVideoArray[];
	
	private SearchAdapter searchAdapter = null;
	private AllStreamParser StreamParser = null;

	
	/**
	 * The connection fields below are copied from the selected PlayNode when the device spinner
	 * changes, and onItemClick copies them into StreamData.VODPlayInfo.
	 */
	public String Address = null;// 设备地址
	public int Port = 0;// 设备端口
	public String Username = null;// 用户名
	public String Password = null;// 密码
	
	public int Channel = 0; // 通道号
	
	/**
	 * DateCallBack gives both values the same date, so only their hour, minute and second differ.
	 */
	public Date_Time StartTime = new Date_Time();
	public Date_Time EndTime = new Date_Time();
	
	/**
	 * Spinner position plus 3, so the first entry gives 3 and the second gives 4.
	 */
	public int VideoRecordType = 3; // 录像类型
	
	
	/**
	 * Parser type ids; this class only passes HBGK to AllStreamParser.
	 */
	public final static int OWSP = 0;
	public final static int ZSLB = 1;
	public final static int HBGK = 2;
	public final static int RMSX = 3;
	public final static int HZXM = 4;
	public final static int ZHAL = 5;
	public final static int ZSXW = 6;
	
	int oldselectindex=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fixed to portrait, so the activity is not recreated on rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_hb_video_search);
		
		mContext = this;
		
		InitView();
		

	}

	public void InitView() {
		// 初始化加载下拉列表
		setSpinners();
		// 搜索结果总数
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvCount.setText(String.valueOf(0));
		// 开始搜索按钮
		startSearch = (Button) findViewById(R.id.startSearch);
		startSearch.setOnClickListener(this);
		// 搜索设置选项
		layoutSearchSettings = (LinearLayout) findViewById(R.id.layout_searchsettings);
		// 搜索设置可见性按钮
		mVisibility = (Button) findViewById(R.id.searchSettingsVisibility);
		mVisibility.setOnClickListener(this);
		// 录像列表
		lvResult = (ListView) findViewById(R.id.lvResult);
		lvResult.setOnItemClickListener(this);
		
		btnDate = (Button) findViewById(R.id.btnDate);
		btnDate.setOnClickListener(this);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		btnEnd = (Button) findViewById(R.id.btnEnd);
		btnEnd.setOnClickListener(this);
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, so 1 is added to get the calendar month number.
		owspDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
				+ "-" + c.get(Calendar.DAY_OF_MONTH);
		
		// StartTime and EndTime both get today's date, and the day is narrowed to byte, which
		// covers 1 to 31.
		StartTime.year = (short)c.get(Calendar.YEAR);
		StartTime.month = (short) (c.get(Calendar.MONTH) + 1);
		StartTime.day = (byte) c.get(Calendar.DAY_OF_MONTH);
		
		StartTime.hour = 0;
		StartTime.minute = 0;
		StartTime.second = 0;
		
		EndTime.year = (short)c.get(Calendar.YEAR);
		EndTime.month = (short) (c.get(Calendar.MONTH) + 1);
		EndTime.day = (byte) c.get(Calendar.DAY_OF_MONTH);
		
		// 23:59:59 makes the default range cover the whole day, from 0 up to 86399 seconds into
		// the day.
		EndTime.hour = 23;
		EndTime.minute = 59;
		EndTime.second = 59;
		
		
		
		
		btnDate.setText(owspDate);
		// ShowTimeDialog splits these texts on ':' to seed its picker, so the button texts must
		// stay in HH:MM form.
		btnEnd.setText("23:59");
		btnStart.setText("00:00");

		// Both result branches close the progress dialog, and the count is refreshed after either
		// branch.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (VIDEO_OK == msg.what) {
					searchAdapter = new SearchAdapter(HbVideoSearch.this,recordVideoArray);
					
					lvResult.setAdapter(searchAdapter);
					// Hides the settings panel so the list is visible.
					isShow = false;
					layoutSearchSettings.setVisibility(View.GONE);
					mVisibility
							.setBackgroundResource(R.drawable.video_search_hide_bg);
					dismissDialog(PDLOADING);
				}
				else if (VIDEO_ERROR == msg.what)
				{
					dismissDialog(PDLOADING);
					// An empty array replaces any earlier results so the list is cleared and item
					// clicks cannot reach stale entries; the count goes back to 0 with it.
					recordVideoArray= new FileInfoSearchRet[0];
					index = 0;
					searchAdapter = new SearchAdapter(HbVideoSearch.this,recordVideoArray);
					lvResult.setAdapter(searchAdapter);
					HbLive4Preview.showToast(mContext, mContext.getResources().getString(R.string.error_video));
				} 
				tvCount.setText(String.valueOf(getIndex()));
				super.handleMessage(msg);
			}
		};
	}

	private void setSpinners() {
		// 录像类型Spinner
		spVideoType = (Spinner) findViewById(R.id.spVideoType);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.stype_playback_spinner,
						getResources().getStringArray(R.array.video_array1));

		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spVideoType.setAdapter(adapter1);

		spVideoType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner) parent;
				// Because of the +3 offset, VideoRecordType is 3 or more for every spinner
				// position.
				VideoRecordType = (byte)(spinner.getSelectedItemPosition()+3);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// VideoRecordType is also set directly, because the selection listener may not run before
		// the user's first search.
		spVideoType.setSelection(0);
		
		VideoRecordType = 3;
		
		// 通道Spinner
		spChannel = (Spinner) findViewById(R.id.spChannel);
		spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Zero-based, so the entry labelled CH01 sends channel 0.
				Channel = position;
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// 设备Spinner
		spDevice = (Spinner) findViewById(R.id.spDevice);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.stype_playback_spinner);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// With no saved devices the device spinner gets no adapter, and Search later refuses with
		// the no_device1 toast.
		if (StreamData.nodeList.size() > 0) {
			int end = StreamData.nodeList.size();
			for (int i = 0; i < end; i++) {
				PlayNode record = StreamData.nodeList.get(i);
				adapter.add(record.getNodeName());
			}
			spDevice.setAdapter(adapter);
			spDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The position indexes nodeList directly because the names were added to the
					// adapter in list order.
					PlayNode record = StreamData.nodeList.get(position);

					 oldselectindex  = position;
					Address = record.getAddress();
					// If getPort throws, port 80 is used instead.
					try {
						Port = record.getPort();
					} catch (Exception e) {
						Port = 80;
					}
					Username = record.getUserName();
					Password = record.getPasswrod();
					
					// A new channel adapter is built on each device change, so the channel list
					// always matches that device's getMaxChannel.
					ArrayAdapter<String> adapterChannel = new ArrayAdapter<String>(
							mContext, R.layout.stype_playback_spinner);

					adapterChannel
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					int end = record.getMaxChannel();
					
					for (int i = 0; i < end; i++) {
						// Pads to two digits: i = 0 gives CH01, i = 8 gives CH09 and i = 9 gives
						// CH10.
						if ((i + 1) > 9) {
							adapterChannel.add(getString(R.string.channel_CH)
									+ (i + 1));
						} else {
							adapterChannel.add(getString(R.string.channel_CH)
									+ "0" + (i + 1));
						}
					}
					spChannel.setAdapter(adapterChannel);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	
	/**
	 * Compares only seconds into the day; the dates are equal. Example: start 08:30 gives 30600
	 * and end 08:30 gives 30659 because its second is 59, so the check passes; equal values fail.
	 */
	private boolean CheckTime(){
		int startTime = StartTime.hour*3600+StartTime.minute*60+StartTime.second;
		int endTime = EndTime.hour*3600+EndTime.minute*60+EndTime.second;
		if(startTime < endTime)
			return true;
		else
			return false;
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.searchSettingsVisibility:
			if (isShow) {
				isShow = false;
				layoutSearchSettings.setVisibility(View.GONE);
				mVisibility
						.setBackgroundResource(R.drawable.video_search_hide_bg);
			} else {
				isShow = true;
				mVisibility
						.setBackgroundResource(R.drawable.video_search_show_bg);
				layoutSearchSettings.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnDate:
			ShowDateDialog();
			break;
		case R.id.btnStart:
			ShowTimeDialog(btnStart);
			break;
		case R.id.btnEnd:
			ShowTimeDialog(btnEnd);
			break;
		// The count is reset to 0 before the search starts, so an old total is not shown while the
		// search runs.
		case R.id.startSearch:
			tvCount.setText(String.valueOf(0));
			Search();
			break;
		default:
			break;
		}
	}
	
	/**
	 * caller decides which time is written: btnStart sets StartTime, and any other button sets
	 * EndTime.
	 */
	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener {

		private Button caller;
		
		public TimeCallBack(Button caller){
			this.caller = caller;
		}
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			if(caller==btnStart){
				StartTime.hour = (byte)hourOfDay;
				StartTime.minute = (byte)minute;
				StartTime.second = 0;				
				Log.d("startHour","startHour is" + StartTime.hour);
			}else{
				EndTime.hour = (byte)hourOfDay;
				EndTime.minute = (byte)minute;
				// Seconds are 59 so the chosen end minute is included in the range.
				EndTime.second = 59;
			}
			// Zero-pads both parts, so hour 7 and minute 5 become "07:05", which ShowTimeDialog
			// can parse again.
			if (hourOfDay > 9) {
				if (minute > 9) {
					caller.setText(hourOfDay + ":" + minute);
				} else {
					caller.setText(hourOfDay + ":0" + minute);
				}
			} else {
				if (minute > 9) {
					caller.setText("0"+hourOfDay + ":" + minute);
				} else {
					caller.setText("0"+hourOfDay + ":0" + minute);
				}
			}
		}
	}

	/**
	 * Opens a 24-hour picker preset to the button's current HH:MM text; the result goes back
	 * through TimeCallBack to the same button.
	 */
	public void ShowTimeDialog(Button caller) {

		String str = caller.getText().toString();
		String[] timeStrings = str.split(":");
		TimePickerDialog dialog = new TimePickerDialog(mContext,new TimeCallBack(caller),
				Integer.valueOf(timeStrings[0]), Integer.valueOf(timeStrings[1]),true);
		dialog.show();

	}

	/**
	 * Writes the picked date into both StartTime and EndTime, so a search always stays within a
	 * single day.
	 */
	public class DateCallBack implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String s = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			
			StartTime.year = (short)year;
			StartTime.month = (short)(monthOfYear+1);
			StartTime.day   = (byte)dayOfMonth;
			EndTime.year = StartTime.year;
			EndTime.month = StartTime.month;
			EndTime.day = StartTime.day;
			
			
			btnDate.setText(s);
		}

	}

	/**
	 * Always opens at today's date, whatever date was picked before.
	 */
	public void ShowDateDialog() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		DatePickerDialog dialog = new DatePickerDialog(mContext,	new DateCallBack(),
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}

	/**
	 * Called after HbRemotePlay returns, so the list is redrawn with the selected flag that
	 * onItemClick set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		searchAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//搜索录像
	public synchronized boolean SearchVideoFile(){
		try {
			StreamParser = new AllStreamParser(HBGK);
			if(StreamParser==null)
				return false;
			int ret=0;
			Log.d("TCP", "connecting......");
			int SteamParserID = HBGK;
			
			if(SteamParserID==HBGK)
			{
				// How Address is resolved decides the port: nDevPort above 1 is used directly,
				// exactly 1 falls back to the node's Port, and zero or below is logged and the
				// search fails.
				TParserurl_HBGK tmpTParserurl_HBGK = StreamParser.GetDealWithURL(Address, 1);
				if(tmpTParserurl_HBGK == null)
				{
					return false;
				}
			
				if(tmpTParserurl_HBGK.nDevPort > 1 )
				{
					
					ret = StreamParser.Prepare(tmpTParserurl_HBGK.actUrl, tmpTParserurl_HBGK.nDevPort, Username, Password, 0, 1);
				}
				else if(tmpTParserurl_HBGK.nDevPort > 0)
				{
					ret = StreamParser.Prepare(tmpTParserurl_HBGK.actUrl, Port, Username, Password, 0, 1);
				}
				else 
				{
					if(tmpTParserurl_HBGK.nDevPort == -16)
					{
						Log.e("error...","tmpTParserurl_HBGK.nDevPort==-16 HavenoRight");
					}
					else if(tmpTParserurl_HBGK.nDevPort == -17)
					{
						Log.e("error...","tmpTParserurl_HBGK.nDevPort==-17 Device is not on line");
					}
					else
					{
						Log.e("error...","tmpTParserurl_HBGK.nDevPort=="+tmpTParserurl_HBGK.nDevPort+" play fail...");
					}
					
					return false;
				}
				
				
				
			}
			else
			{
				ret = StreamParser.Prepare(Address, Port, Username, Password, 0, 1);
			}
			
			// Prepare returns zero or less on failure; the finally block then stops and releases
			// the parser.
			if (ret <= 0) {
	    		Log.d("搜索录像", "搜索失败!");
				return false;
			} else {
			
				// 休眠1.5秒，等待连接DVR成功
				Thread.sleep(1500);
				// Returns the number of matching files; a value of zero or less takes the failure
				// branch.
				ret = StreamParser.SearchVideoFile(StartTime, EndTime, Channel, VideoRecordType);
				
				if (ret > 0) {

					Log.d("搜索录像", "搜索到录像个数为" + ret + "个!录像类型：" + VideoRecordType);
					index = ret;
					
					
					// The array is sized from the reported count and then filled by calling
					// GetOneVideoFile until it returns null; index is reset to the number of files
					// actually read.
					recordVideoArray = new FileInfoSearchRet[ret];
					TVideoFile TempVideFile;
					int i=0;
					while ((TempVideFile = StreamParser.GetOneVideoFile()) != null) {
						
						recordVideoArray[i] = new FileInfoSearchRet();
						
						recordVideoArray[i].setFileName(TempVideFile.FileName);
						recordVideoArray[i].setFileSize(TempVideFile.nFileSize);
						recordVideoArray[i].setRecType(TempVideFile.nFileType);
						recordVideoArray[i].setChannel(TempVideFile.Channel);
						
						recordVideoArray[i].setStart_year(TempVideFile.syear);
						recordVideoArray[i].setStart_month(TempVideFile.smonth);
						recordVideoArray[i].setStart_day(TempVideFile.sday);
						recordVideoArray[i].setStart_hour(TempVideFile.shour);
						recordVideoArray[i].setStart_min(TempVideFile.sminute);
						recordVideoArray[i].setStart_sec(TempVideFile.ssecond);
						
						recordVideoArray[i].setEnd_year(TempVideFile.eyear);
						recordVideoArray[i].setEnd_month(TempVideFile.emonth);
						recordVideoArray[i].setEnd_day(TempVideFile.eday);
						recordVideoArray[i].setEnd_hour(TempVideFile.ehour);
						recordVideoArray[i].setEnd_min(TempVideFile.eminute);
						recordVideoArray[i].setEnd_sec(TempVideFile.esecond);
						
						
						// Month-day-year strings used only in the log line below.
						String starttime=TempVideFile.smonth+"-"+TempVideFile.sday+"-"+TempVideFile.syear+" "+
										TempVideFile.shour+":"+TempVideFile.sminute+":"+TempVideFile.ssecond;

						String endtime=TempVideFile.emonth+"-"+TempVideFile.eday+"-"+TempVideFile.eyear+" "+
								TempVideFile.ehour+":"+TempVideFile.eminute+":"+TempVideFile.esecond;

						
						Log.d("录像文件"+i, "开始时间:"+starttime+"结束时间:"+endtime+"通道:"+TempVideFile.Channel+"报警类型"+TempVideFile.nFileType);

						i++;
					}
					
					index=i;

			
					Log.d("TCP", "connected!!!!");
					

					// On success the parser is stopped and released here; the finally below does so on
					// every other return path.
					StreamParser.Stop();
					StreamParser.Cleanup();
					
					StreamParser=null;
					return true;
					
					
					
					
				}
				else
				{
					Log.d("搜索录像", "搜索失败!录像类型：" + VideoRecordType);
				
					// Zero results fall through to return false, which videoLoading turns into
					// VIDEO_ERROR.
					index = 0;
				
				}
				
				
			}
		} catch (Exception e) {
			// Exceptions are printed and end in the return false below, so the caller sees them as
			// a failed search.
			e.printStackTrace();
		} finally {
			if (StreamParser != null) {
				StreamParser.Stop();
				StreamParser.Cleanup();
				StreamParser = null;
			}
		}
		
		return false;
	}
	/**
	 * 检查搜索条件后在后台线程中搜索录像
	 */
	public void Search() {

		// The time check runs before the device check; each failure shows a toast and starts no
		// thread.
		if(!CheckTime()){
		HbLive4Preview.showToast(mContext, mContext.getResources().getString(R.string.error_time));
		return;
		}
		
		if(StreamData.nodeList.size()<=0){
			HbLive4Preview.showToast(mContext, this.getResources().getString(R.string.no_device1));
			return;
		}
		// The dialog is shown before the thread starts, so mHandler's dismissDialog always has an
		// open dialog to close.
		showDialog(PDLOADING);
		
		
		new Thread(videoLoading).start();

	}

	/**
	 * Runs on its own thread and sends VIDEO_OK when SearchVideoFile returns true, or VIDEO_ERROR
	 * when it returns false.
	 */
	private Runnable videoLoading = new Runnable() {

		public void run() {
			try {
				System.out.println("fuck ....0000");

				boolean ret = SearchVideoFile();
				
				System.out.println("fuck ....111111");
				if (ret) {
					mHandler.sendEmptyMessage(VIDEO_OK);
				} else {
					mHandler.sendEmptyMessage(VIDEO_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (PDLOADING == id) { // 搜索录像的进度
			ProgressDialog pd = new ProgressDialog(mContext);
			dialog = pd;
			pd.setTitle(getString(R.string.message));
			pd.setMessage(getString(R.string.searching));
			// Cannot be cancelled, so it stays open until mHandler dismisses it.
			pd.setCancelable(false);
			pd.setIndeterminate(true);
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Marks the entry as selected, puts a clone of it and the current connection fields into
	 * StreamData.VODPlayInfo, then starts HbRemotePlay; onActivityResult later refreshes the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		recordVideoArray[position].setSelected(1);
		
		StreamData.VODPlayInfo.setFileInfoSearchRet((FileInfoSearchRet) recordVideoArray[position].clone());
		
		Log.d("fuck.........", ""+recordVideoArray[position].getChannel());
		
		
		StreamData.VODPlayInfo.setAddress(Address);
		StreamData.VODPlayInfo.setPort(Port);
		StreamData.VODPlayInfo.setUsername(Username);
		StreamData.VODPlayInfo.setPassword(Password);
		
		
		Intent i = new Intent();
		i.setClass(mContext, HbRemotePlay.class);
		startActivityForResult(i, 0);
	}
	
	public int getIndex(){
		
		// A stored -1 is turned into 0 before it is returned, so tvCount never shows a negative
		// count.
		if(index==-1){
			index=0;
		}
		
		return index;
		
	
	}
	
	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {   
        // Back finishes the activity, and the event is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {       
           
        	finish();        
    }
        
         return super.onKeyDown(keyCode, event);   
         
         }   

}
