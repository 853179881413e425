package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.CanvasInfo;
import com.PrireTec.utils.SaveRecord;
import com.PrireTec.utils.Utility;
import com.PrireTec.utils.VideoCanvas;
import com.Player.Core.DvrSettingCore;
import com.Player.Core.HbgkStreamClient;
import com.Player.Source.TAlarmFrame;
import com.Player.Source.TDeviceInfor_HBGK;
import com.Player.Source.TDvrInfoSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own touch listener for the tile area, click listener for the buttons and seek bar
 * listener for the image settings. It is also the Runnable whose run() clears the double-tap
 * counter after isDoubleClick posts it.
 */
public class HbLive4Preview extends Activity implements OnTouchListener, OnClickListener, Runnable,OnSeekBarChangeListener{
	
	/**
	 * Pan-tilt-zoom command codes passed unchanged to the player's SetPtzEx. ExcuteCommand sends
	 * one on press and MD_STOP on release, and OnCloudClick decides which constant each button
	 * sends.
	 */
	public static final byte ACTION_ZOOMReduce = 5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte MD_STOP = 0;
	public static final byte MD_UP = 9;			/* Up is pressed */
	public static final byte MD_DOWN = 10;    		/* Down is pressed */
	public static final byte MD_LEFT = 11;			/* Left is pressed */
	public static final byte MD_RIGHT = 12;			/* Right is pressed */
	
	
	public static final byte ACTION_Circle_Add = 13; //circle+
	public static final byte ACTION_Circle_Reduce = 14; //circle--
	
	

	/**
	 * 横竖屏参数
	 */
	private int playHeight = 0;								//playController高度
	/**
	 * Pixel size of the tile area, first set by the pre-draw listener in setLand. Every layout
	 * method divides these, so they stay 0 until the first pre-draw and tiles get no size before
	 * then. playHeight is also recomputed as the layout height plus liveSignel's height whenever
	 * single view is left.
	 */
	private int playWidth = 0;									//playController宽度
	
	/***
	 * 播放以及控制按钮区
	 */
	
	public int index = 0;									//标示当前操作的画面
	/**
	 * Fixed pool of 32 canvases, created once in initComponent. canvas[i] pairs with ci[i], and
	 * index, declared just before, is the selected tile that PTZ, snap, record, stream and audio
	 * actions work on.
	 */
	private VideoCanvas[] canvas = new VideoCanvas[32];	//预览画面
	/**
	 * Hit rectangles for the tiles, kept in step with each canvas's box by layout and canvasToOne.
	 * getCanvasIndex tests touches against them, and hidden tiles get an all-zero rectangle.
	 */
	private CanvasInfo[] ci = new CanvasInfo[32];				//保存预览画面位置信息
	/**
	 * Keeps the state-polling thread from onResume running. onPause, stopVideo and back clear it,
	 * and the loop checks it only at the start of each round.
	 */
	private boolean isRun = true;
	private MediaPlayer mediaPlayerAlarm = null;
	/**
	 * Double-tap state. count becomes 1 after a first tap on the selected tile and fTime holds the
	 * time of that tap. run() sets count back to 0 200 ms later.
	 */
	private int count = 0;								//连续点击动画控制参数
	private long fTime = 0;								//上一次点击时间
	public Handler clickHandler = new Handler();
	/**
	 * Touch-down point. onTouch measures from it when it decides whether a move is an up or a down
	 * swipe.
	 */
	float x = 0;										//按下时的坐标
	float y = 0;
	private RelativeLayout live_top;							//上按钮区
	private LinearLayout live_bottom;							//下按钮区
	/**
	 * Grid size to return to when single view is left. The pre-draw listener copies it from
	 * optionInfo.playViewTotal, and viewHandler sets it to 5, 8 or 16.
	 */
	private int currentPlayViewTotal = 1;						//当前播放画面
	private RelativeLayout layout;							//页面总布局
	/**
	 * True after canvasToOne. It decides whether a swipe pages one channel (messages 240 and 242)
	 * or a whole grid (241 and 243), and whether a double tap enlarges a tile or restores the
	 * grid.
	 */
	private boolean isSinglePlayView = false;					//判断当前播放画面是否是单画面
	private PlayNode node;										//当前设备节点
	private PopupWindow pwPlayView;
	/**
	 * Swipe codes from onTouch. UP and DOWN double as message codes for gestureHandler, so they
	 * must stay distinct from the 230–243 codes that handler also handles.
	 */
	private final static int UP = 1;							//上滑手势
	private final static int DOWN = 2;							//下滑手势
	private final static int UNDO = 3;							//弹起手势
	private PopupWindow devicePopupWindow;					//设备列表弹出框
	private PopupWindow menuPopupWindow;						//菜单列表弹出框
	/**
	 * Built on first use by showLogingDialog and reused afterwards. It cannot be cancelled, so
	 * every path that shows it relies on a later dismiss: viewHandler, ivHandler code 114, the
	 * 2300 ms post after a device change, or onActivityResult.
	 */
	private Dialog definitionPd;								//一直显示的dialog
	
	/**
	 * 配置修改
	 */
	private Button down;
	private Button up;
	private Button left;
	private Button right;
	
	private Button btnZoomIn;
	private Button btnZoomOut;
	private Button btnNear;
	private Button btnFar;
	
	private int seekbarLayouHei = 0;
	private SeekBar liandu ;
	private SeekBar baohedu ;
	private SeekBar duibidu ;
	/**
	 * Stream toggle. Its background shows whether the main or the sub stream is in use.
	 */
	private TextView maliu;										//码流切换
	private LinearLayout seekBarLayout;							//配置窗口布局
	private TextView showAndHide;								//配置窗口展开隐藏控制键
	private boolean isLand = false;
	
	/**
	 * -1 means no device has been chosen yet, which makes initeValue look up the saved history
	 * name. Otherwise it indexes StreamData.nodeList and has to be kept in step with node.
	 */
	private int currenPosition = -1;							//当前设备在设备列表中的位置
	private LinearLayout liveDeviceSelected;					//设备选择区布局
	private TextView liveDeviceName;							//当前设备名称
	/**
	 * Saved options, read again after every child screen. canvas, canvas5 and canvas16 also write
	 * playViewTotal into it, and stopVideo and back save it.
	 */
	public OptionInfo optionInfo;
	
	/***
	 * 对话框
	 */
	private ProgressDialog getMaxChannelDialog;//获取最大通道时显示的对话框
	private ProgressDialog pd;
	private TDvrInfoSetting info;								//dvr配置信息
	/**
	 * Shown while swipes and the stream switch are handled. The gesture paths close it 1300 ms
	 * after their work is done.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shown by ivHandler while its channel sweeps (110 and 113) run, and closed by the follow-up
	 * messages 111 and 112.
	 */
	private ProgressDialog progressDialog2;
	private RelativeLayout liveSignel;
	/**
	 * Icons and labels of the menu grid, read by position in showMenu's adapter. Both arrays hold
	 * eight entries, and position k selects case k of the menu's switch, so all three must stay in
	 * the same order.
	 */
	private int[] gridIvId = { R.drawable.live_menu_devicelist_icon,
			R.drawable.live_menu_alarmlist_icon,
			R.drawable.live_menu_recordlist_icon,
			R.drawable.live_menu_photo_icon, R.drawable.live_menu_playback_icon,
			R.drawable.live_menu_setting_icon, R.drawable.live_menu_about_icon,
			R.drawable.live_menu_parameterlist_icon };
	private int[] gridTvString = { R.string.live_menu_devicelist,
			R.string.live_menu_alarmlist, R.string.live_menu_record,
			R.string.live_menu_photo, R.string.live_menu_playback,
			R.string.live_menu_setting, R.string.live_menu_ydt,
			R.string.live_menu_parameterlist };
	/**
	 * Channel shown by tile 0 in the paged paths. The grid swipes and the layout buttons move it a
	 * page at a time and clamp it so that the last page ends at the device's last channel.
	 */
	private int firstPlayIndex = 0;
	
	private TextView recordBtn;//开始结束录像
	private TextView snapBtn;//抓拍
	private TextView stopBtn;//停止
	private TextView playBtn;//播放
	private TextView liveMenu;//菜单
	private List<Map<String, Integer>> playHistory = new ArrayList<Map<String, Integer>>();
	/**
	 * Third '@@'-separated field of the node address, as read in initePara. While it is non-empty,
	 * the first 'playing' state message rechecks the channel count once and then clears it.
	 */
	private String splitAddress = "";
	private TextView alertBtn;//报警信息
	private TextView soundBtn;//音频
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake during live view.
		getWindow()
		.addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_hb_live4preview);
		// pd serves the settings reads and writes and the ivHandler result messages. It cannot be
		// cancelled, so only the handler paths close it.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setTitle(R.string.wait_list);
		
		// Built before initComponent runs, because initComponent may call initePara, and initePara
		// shows this dialog when the channel count is unknown.
		getMaxChannelDialog = new ProgressDialog(HbLive4Preview.this);
		getMaxChannelDialog.setCancelable(false);
		getMaxChannelDialog.setTitle(R.string.getMaxChannel);
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setTitle(R.string.titleMessage);
		progressDialog2.setCancelable(false);
		progressDialog2.setMessage(getResources().getString(R.string.getAllChannel));
		initComponent();
	}
	/**
	 * Shows the single non-cancellable loading dialog. The first call builds it from item_progress
	 * and later calls reuse it. Callers or handlers must dismiss it afterwards.
	 */
	public void showLogingDialog() {
		if (definitionPd != null) {
			definitionPd.show();
		} else {
			View layout = getLayoutInflater().inflate(
					R.layout.item_progress, null);
			LinearLayout view = (LinearLayout) layout.findViewById(R.id.dialog_view);
			definitionPd = new Dialog(this, R.style.loading_dialog);
			definitionPd.setCancelable(false);
			definitionPd.setContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			definitionPd.show();
		}
	}
	/**
	 * Binds the controls, creates the canvases and, when a device is known, starts the channel
	 * lookup. The order matters, because initePara and the layout code read fields that are set
	 * earlier in this method.
	 */
	public void initComponent() {
		// Options are read first because the stream button, play mode, audio and tile count set
		// below all depend on them.
		optionInfo = Option.Read(this);
		
		liveAddDevice = (TextView) findViewById(R.id.liveAddDevice);
		liveAddDevice.setOnClickListener(this);
		liveSignel = (RelativeLayout) findViewById(R.id.live_signel);
		seekBarLayout = (LinearLayout) this.findViewById(R.id.seekBarLayout);
		showAndHide = (TextView) this.findViewById(R.id.seekBarShow);
		
		maliu = (TextView) this.findViewById(R.id.seek_maliu);
		liandu = (SeekBar) this.findViewById(R.id.seek_liandu);
		baohedu = (SeekBar) this.findViewById(R.id.seek_baohedu);
		duibidu = (SeekBar) this.findViewById(R.id.seek_duibidu);
		
		if (optionInfo.IsMainEcode) {
			maliu.setBackgroundResource(R.drawable.live_main_select);
		} else {
			maliu.setBackgroundResource(R.drawable.live_sub_select);
		}
		
		
		
		liandu.setOnSeekBarChangeListener(this);
		baohedu.setOnSeekBarChangeListener(this);
		duibidu.setOnSeekBarChangeListener(this);
		
        showAndHide.setOnClickListener(this);
        maliu.setOnClickListener(this);
		live_top = (RelativeLayout) this.findViewById(R.id.live_top);
		live_bottom = (LinearLayout) this.findViewById(R.id.lay_bottom);
		
		liveDeviceSelected = (LinearLayout) findViewById(R.id.liveDeviceSelected);
		liveDeviceName = (TextView) findViewById(R.id.liveDeviceName);//当前所选设备名称
		liveDeviceSelected.setOnClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.titleMessage);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.wait_list));
		
		liveMenu = (TextView) findViewById(R.id.liveMenu);
		liveMenu.setOnClickListener(this);
		
		layout = (RelativeLayout) this.findViewById(R.id.layout);
		// The tile area's touch listener handles tile selection, double taps and vertical swipes.
		layout.setOnTouchListener(this);
		parentLayout = (LinearLayout) findViewById(R.id.layout_parent);
		
		stopBtn = (TextView) this.findViewById(R.id.menu_stop);
		playBtn = (TextView) this.findViewById(R.id.menu_start);
		snapBtn = (TextView) this.findViewById(R.id.menu_snap);
		recordBtn = (TextView) this.findViewById(R.id.menu_records);
		
		soundBtn = (TextView) this.findViewById(R.id.menu_sound);
		alertBtn = (TextView) this.findViewById(R.id.menu_alert);
		
		
		
		alertBtn.setOnClickListener(this);
		
		stopBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		snapBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		soundBtn.setOnClickListener(this);
		
	
		findViewById(R.id.one_plays_btn).setOnClickListener(this);
		findViewById(R.id.four_plays_btn).setOnClickListener(this);
		findViewById(R.id.eight_plays_btn).setOnClickListener(this);
		findViewById(R.id.sixteen_plays_btn).setOnClickListener(this);
		
		// 获取云台控制按钮控件
		OnCloudClick onCloudClick = new OnCloudClick();
		down = (Button) this.findViewById(R.id.btn_down);
		left = (Button) this.findViewById(R.id.btn_left);
		up = (Button) this.findViewById(R.id.btn_up);
		right = (Button) this.findViewById(R.id.btn_right);
		
		btnZoomIn = (Button) this.findViewById(R.id.btnZoomIn);
		btnZoomOut = (Button) this.findViewById(R.id.btnZoomOut);
		btnNear = (Button) this.findViewById(R.id.btnNear);
		btnFar = (Button) this.findViewById(R.id.btnFar);
		down.setOnTouchListener(onCloudClick);
		up.setOnTouchListener(onCloudClick);
		right.setOnTouchListener(onCloudClick);
		left.setOnTouchListener(onCloudClick);
		btnZoomIn.setOnTouchListener(onCloudClick);
		btnZoomOut.setOnTouchListener(onCloudClick);
		btnNear.setOnTouchListener(onCloudClick);
		btnFar.setOnTouchListener(onCloudClick);
		
		
		// All 32 canvases are created and added in index order whatever the layout, so later code
		// can index any of them without null checks. Tiles that are not shown simply get a zero
		// size.
		for (int i = 0; i < canvas.length; i++) {
			canvas[i] = new VideoCanvas(0,0, this,true);
			canvas[i].SetStreamParserType(StreamData.HBGK);
			ci[i] = new CanvasInfo();
			layout.addView(canvas[i].getView());
		}
		// initeValue leaves node null when the device list is empty, and then no lookup or
		// playback starts.
		initeValue();			//设置播放参数
		if(node!=null){
			initePara(optionInfo.IsAuto);	//初始化获取dvr最大通道数并播放
		}
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].setScreenScale(optionInfo.IsScreenScale);
		}
		// This only registers the pre-draw listener. The tiles are laid out on the first draw,
		// when the layout's size is known.
		setLand(isLand); //设置横竖屏
	}
	
	/***
	 * 从设备中获取配置信息
	 * 
	 * @param channel
	 */
	private void getSettingInfo(final int channel) {
		// Shows the wait dialog, then reads the device settings for the given channel on a worker
		// thread. The result comes back as message 203 with info filled in, or as 204 for a null
		// array, an empty array or a null first element.
		pd.setMessage(getResources().getString(R.string.getDatas));
		pd.show();
		new Thread() {
			public void run() {
				// Gives the worker thread a Looper before the library calls run on it.
				Looper.prepare();
				// The setting core is made for the current device at each read, so the panel
				// follows a device change; onPause releases it through StopandRelease.
				initDvrSettingCore();

				TDvrInfoSetting[] information = settingCore
						.GetDvrSettingEx(channel, 15);
				if (information != null) {
					if (information.length > 0) {
						if (information[0] != null) {
							info = information[0];
							handler.sendEmptyMessage(203);
						} else {
							handler.sendEmptyMessage(204);
						}
					} else {
						handler.sendEmptyMessage(204);
					}
				} else {
					handler.sendEmptyMessage(204);
				}
			}
		}.start();
	}

	/**
	 * 初始化DVRSettionCore工具类
	 */
	private void initDvrSettingCore() {
		// Builds a fresh settings client from the current node's address, port and credentials, so
		// node must be set before this runs.
		settingCore = new DvrSettingCore(this,StreamData.HBGK);
		settingCore
				.InitParam(node.getAddress(), node.getPort(),
						node.getUserName(), node.getPasswrod(), 0);
	}

	/***
	 * 设置dvr配置信息
	 */
	private void setSettingInfo() {
		// Writes the shared info object back to the device on a worker thread. A return above 0
		// posts 205 and anything else posts 206. It uses the settingCore made by the last
		// getSettingInfo, so settings must have been read first.
		pd.setMessage(getResources().getString(R.string.setDatas));
		pd.show();
		new Thread() {
			public void run() {
				int ret = settingCore.SetDvrSetting(info);
				if (ret > 0) {
					handler.sendEmptyMessage(205);
				} else {
					handler.sendEmptyMessage(206);
				}
			}
		}.start();
	}

	/**
	 * Registers a pre-draw listener, in place of the one of the last call, that relays out the
	 * canvases whenever both width and height differ from the last values seen.
	 */
	private void setLand(boolean isLand) {		//设置横竖屏
		this.isLand = isLand;
		ViewTreeObserver vto = layout.getViewTreeObserver();
		vto.removeOnPreDrawListener(landListener);
		landListener = new OnPreDrawListener() {
			public boolean onPreDraw() {
				int hight = layout.getHeight();
				int width = layout.getWidth();
				
				// Both dimensions must change: a rotation from 720x1280 to 1280x720 lays the tiles
				// out again, while a change in height alone keeps the old positions.
				if (width != playWidth && playHeight != hight) {
					playHeight = hight;
					playWidth = width;
					// A new size restarts from the saved tile count. Counts other than 1, 5, 8 and
					// 16 leave the tiles unplaced, and in single view the selected tile is
					// enlarged again instead.
					currentPlayViewTotal = optionInfo.playViewTotal;
					if (isSinglePlayView) {
						canvasToOne(index);
					} else {
						switch (optionInfo.playViewTotal) {
						case 1:
							canvasToOne(0);
							break;
						case 5:
							canvas5();

							break;
						case 8:
							canvas(2, 8);
							break;
						case 16:
							canvas16();
							break;
						}
					}
					// Re-highlights the selected tile and brings it to the front after the new
					// layout.
					selectCanvas(index);
				}
				// Returning true lets the pending draw go ahead.
				return true;
			}
		};
		vto.addOnPreDrawListener(landListener);
	}
	private OnPreDrawListener landListener;
	
	/**
	 * Enlarges one tile and gives every other tile a zero size and an all-zero hit rectangle. In
	 * portrait the tile is full width, four fifths as high as it is wide, and centred vertically:
	 * width 720 in a 1000-pixel area gives height 576 and top 500 - 288 = 212. In landscape it
	 * fills the area. The method also shows the PTZ buttons and sets isSinglePlayView.
	 */
	public void canvasToOne(int index) { 
		//菜单按钮恢复（一画面必现）
		showControlBtn();
		
		isSinglePlayView = true;
		int w = playWidth;
		int h ;
		if(isLand){
			h = playHeight;
		}else{
			h = w * 4 / 5;
		}
		int m = playHeight/2 - (h / 2);
		if (!isLand) {
			for (int i = 0; i < canvas.length; i++) {
				if (i == index) {
					canvas[i].setPosition(0, m);
					canvas[i].setSize(w, h);
					ci[i].left = 0;
					ci[i].right = w;
					ci[i].top = m;
					ci[i].bottom = m + h;
				} else {
					canvas[i].setPosition(0, 0);
					canvas[i].setSize(0, 0);
					ci[i].left = 0;
					ci[i].right = 0;
					ci[i].top = 0;
					ci[i].bottom = 0;
				}
			}
		} else {
			for (int i = 0; i < canvas.length; i++) {
				if (i == index) {
					canvas[i].setPosition(0, 0);
					canvas[i].setSize(w, h);
					ci[i].left = 0;
					ci[i].right = w;
					ci[i].top = 0;
					ci[i].bottom = h;
				} else {
					canvas[i].setPosition(0, 0);
					canvas[i].setSize(0, 0);
					ci[i].left = 0;
					ci[i].right = 0;
					ci[i].top = 0;
					ci[i].bottom = 0;
				}
			}
		}

	}
	/***
	 * 初始化当前播放设备参数
	 */
	private void initeValue() {
		// An empty list leaves node as it was. With no position yet, the method picks the first
		// device whose name equals the saved history name, or entry 0 if none matches. Otherwise
		// it re-reads the entry at currenPosition, so code that changes currenPosition calls this
		// to refresh node.
		if (StreamData.nodeList.size() > 0) {
			if (currenPosition == -1) {
				String history = Utility.ReadLocal(this, "config.xml", "history");
				boolean isExist = false;
				for (int i = 0; i < StreamData.nodeList.size(); i++) {
					if (history.equals(StreamData.nodeList.get(i).getNodeName())) {
						node = StreamData.nodeList.get(i);
						isExist = true;
						currenPosition = i;
						break;
					}
				}
				if (!isExist) {
					currenPosition = 0;
					node = StreamData.nodeList.get(currenPosition);
				}
			} else {
				node = StreamData.nodeList.get(currenPosition);
			}
		}
	}
	
	/***
	 * 获取当前连接设备的最大通道数
	 * 
	 * @param isAutoPlay
	 */
	private void initePara(final boolean isAutoPlay) {
		// 获取设备最大的通道数
		if (node != null) {
			// Does nothing without a node. A stored channel count of 0 means unknown: the count is
			// then fetched on a worker thread behind getMaxChannelDialog and saved both in the
			// list and in the device XML, before GET_MAXCHANNEL is sent. With a known count the
			// message is sent at once. Its arg1 carries the autoplay flag as 1 or 0.
			System.out.println(node.getNodeName() + "," + node.getAddress()
					+ "," + node.getPort() + "," + node.getUserName());
			liveDeviceName.setText(node.getNodeName());
			if (node.getMaxChannel() == 0) {// 设备最大通道数未知，则连接设备获取（保存到内存与配置文件中）
				getMaxChannelDialog.show();//显示对话框，后台获取最大通道数
				new Thread() {
					public void run() {
						Looper.prepare();
						// Nodes for which isYDTC is true skip the lookup and go straight to
						// GET_MAXCHANNEL with their stored count unchanged, so with a count of 0
						// no tile plays.
						if (!node.isYDTC()) {
							canvas[0].Prepare(node.getNodeName(), node.getAddress(),
									node.getPort(), node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
							int maxChannel = 0;
							// For an address "a@@b@@c" the third field is "c". With fewer than
							// three fields the index fails, and the catch leaves splitAddress
							// empty.
							String temAddress[] = node.getAddress().split("@@");
							try {
								splitAddress = temAddress[2];
							} catch (Exception e) {
								splitAddress = "";
							}
							// A non-empty third field without a dot is looked up through a new
							// HbgkStreamClient, which is kept in StreamData. Any other address
							// logs in through canvas 0, prepared just above.
							if (temAddress.length > 2
									&& !"".equals(temAddress[2])
									&& !temAddress[2].contains(".")) {
								StreamData.tmpHbgkStreamClient = new HbgkStreamClient();
								TDeviceInfor_HBGK tem = StreamData.tmpHbgkStreamClient.GetVVGNChannelNum(temAddress[2], 1);
								maxChannel = tem.nDevChn;
								System.out.println("maxChannell/////sssss////"+maxChannel);
							} else {
								maxChannel = canvas[0].firstLogin();   
								System.out.println("maxChannell/////aaaaa////"+maxChannel);
							}
							// A failed login's -1 is stored as 0, which keeps the count "unknown",
							// so the next start asks the device again.
							if (maxChannel == -1) {
								maxChannel = 0;
							}
							StreamData.nodeList.get(currenPosition)
									.setMaxChannel(maxChannel);
							node.setMaxChannel(maxChannel);
							SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
									StreamData.nodeList);
						}
						handler.sendMessage(Message.obtain(handler, GET_MAXCHANNEL,
								isAutoPlay ? 1 : 0, 0));
					}
				}.start();
			} else {	// 设备最大通道数已知，则直接更新界面
				handler.sendMessage(Message.obtain(handler, GET_MAXCHANNEL,
						isAutoPlay ? 1 : 0, 0));
			}
		}
	}
	
	/**
	 * Device values are offset by one from seek bar progress. nBright 50 shows as progress 49, and
	 * onStopTrackingTouch adds the one back before writing.
	 */
	protected void setImageSetting() {
		liandu.setProgress(info.nBright - 1);
		duibidu.setProgress(info.nContrast - 1);
		baohedu.setProgress(info.nSaturation - 1);
	}

	@Override
	protected void onResume() {
		// Starts a new polling thread on each resume. Each round sends, for every canvas with a
		// player, a message whose what is the canvas's state and whose arg1 is its index, 10 ms
		// apart, and then sleeps 500 ms. With all 32 players present that is about 820 ms per
		// round.
		isRun = true;
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					while (isRun) {
						for (int i = 0; i < canvas.length; i++) {
							if(canvas[i] != null && canvas[i].player != null){
								Message msg = handler.obtainMessage();
								// Without a node, and for tiles past the device's last channel,
								// STATE (0) is sent instead of the real state. Those tiles
								// therefore hide their overlay text and never reach reconnet.
								if(node==null){
									msg.what = STATE;
								}else{
									if(i>=node.getMaxChannel()){
										msg.what = STATE;
									}else{
										msg.what = canvas[i].getState();
									}
								}
									
								msg.arg1 = i;
								handler.sendMessage(msg);
								Thread.sleep(10);
							}
						}
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the polling loop after its current round, and releases the settings client if one
		// was made.
		isRun = false;
		if(settingCore!=null)
			settingCore.StopandRelease();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides both button bars and the device popup. setLand then registers the
		// listener again, so the tiles are rebuilt for the new size on the next draw.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(devicePopupWindow!=null && devicePopupWindow.isShowing()){
				devicePopupWindow.dismiss();
			}
			isLand = true;
			live_top.setVisibility(View.GONE);
			live_bottom.setVisibility(View.GONE);
		} else {
			isLand = false;
			live_top.setVisibility(View.VISIBLE);
			live_bottom.setVisibility(View.VISIBLE);
		}
		setLand(isLand);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Returns the lowest-indexed enabled tile whose rectangle contains the point, edges included,
	 * or -1 when none does. On a shared edge, such as x = 360 between two 360-wide tiles, the left
	 * tile wins.
	 */
	public int getCanvasIndex(float x, float y) {//判断点击区域
		for (int i = 0; i < canvas.length; i++) {
			if (ci[i] != null && canvas[i].isEnable()) {
				if (x >= ci[i].left && x <= ci[i].right && y >= ci[i].top
						&& y <= ci[i].bottom) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/***
	 * 判断双击
	 */
	public boolean isDoubleClick(int n) {
		// Called on touch-down before selectCanvas, so a tap on a tile that is not yet selected
		// only selects it. A first tap on the selected tile sets count to 1, toggles the PTZ
		// buttons in single view and posts run() to clear count after 200 ms. A second tap within
		// that window takes the double-tap branch.
		if (count == 0 && index == n) {
			count++;
			fTime = System.currentTimeMillis();
			if(isSinglePlayView){
				if(down.getVisibility() == View.VISIBLE){
					hideControlBtn();
				}else{
					showControlBtn();
				}
			}
			clickHandler.postDelayed(this, 200);
		} else if (count == 1 && index == n) {
			// A second tap that still finds count at 1, but comes 500 ms or more after the first,
			// only clears count.
			if (System.currentTimeMillis() - fTime < 500) {
				// From a grid, the tapped tile is enlarged and the bar and the settings panel are
				// hidden. From single view, the grid of currentPlayViewTotal tiles is rebuilt.
				// playHeight adds liveSignel's height because that bar is being hidden, and a
				// count of 1 has no grid to rebuild.
				if (!isSinglePlayView) {
					canvasToOne(n);
					liveSignel.setVisibility(View.GONE);
					seekBarLayout.setVisibility(View.GONE);
					showAndHide.setBackgroundResource(R.drawable.live_show_bg);
				} else {
					liveSignel.setVisibility(View.GONE);
					seekBarLayout.setVisibility(View.GONE);
					playHeight = layout.getHeight() + liveSignel.getHeight();
					isSinglePlayView = false;
					if (currentPlayViewTotal == 5) {
						canvas5();
					} else if (currentPlayViewTotal == 8) {
						canvas(2, 8);
					} else if (currentPlayViewTotal == 16) {
						canvas16();
					}
				}
				// false marks a handled double tap; onTouch ignores the value.
				return false;
			} else {
				count = 0;
			}
		}
		return true;
	}

	/**
	 * Maps each PTZ button id to its normal and pressed backgrounds and to its command. Any
	 * exception, such as a selected canvas without a player, is swallowed. Returning true keeps
	 * the button receiving the ACTION_UP that sends the stop.
	 */
	public class OnCloudClick implements  OnTouchListener {

		@Override
		public boolean onTouch(View v,MotionEvent event){
			int action = event.getAction();
			try{
			switch (v.getId()) {
			case R.id.btn_down:
				ExcuteCommand(down,R.drawable.btn_ptz_down,R.drawable.btn_ptz_down_h,action,MD_DOWN);
			  break; 
			case R.id.btn_up:
				ExcuteCommand(up,R.drawable.btn_ptz_up,R.drawable.btn_ptz_up_h,action,MD_UP);
				break;
			case R.id.btn_left:
				ExcuteCommand(left,R.drawable.btn_ptz_left,R.drawable.btn_ptz_left_h,action,MD_LEFT);
				break;
			case R.id.btn_right:
				ExcuteCommand(right,R.drawable.btn_ptz_right,R.drawable.btn_ptz_right_h,action,MD_RIGHT);
				break;
			case R.id.btnZoomIn:
				ExcuteCommand(btnZoomIn,R.drawable.btn_ptz_zoom_m,R.drawable.btn_ptz_zoom_m_h,action,ACTION_ZOOMReduce);
				break;
			case R.id.btnZoomOut:
				ExcuteCommand(btnZoomOut,R.drawable.btn_ptz_zoom_p,R.drawable.btn_ptz_zoom_p_h,action,ACTION_ZOOMADD);
				break;
			case R.id.btnNear:
				ExcuteCommand(btnNear,R.drawable.btn_ptz_focus_m,R.drawable.btn_ptz_focus_m_h,action,ACTION_FOCUSADD);
				break;
			case R.id.btnFar:
				ExcuteCommand(btnFar,R.drawable.btn_ptz_focus_p,R.drawable.btn_ptz_focus_p_h,action,ACTION_FOCUSReduce);
				break;
				
			default:
				break;
			  } 
			}catch(Exception e){
				 
			}
			return true;
		 } 
		}  

	
	/**
	 * 高清dvr云台
	 */

	private boolean isStopCloudCommand = false;

	/**
	 * Repeats, on the selected tile, a 500 ms pulse of the given command followed by MD_STOP. It
	 * stops once isStopCloudCommand is set or that tile is no longer played. It reads index on
	 * each pass, so changing the selection redirects it.
	 */
	class CloudThread extends Thread {
		private byte cmd;

		public CloudThread(byte cmd) {
			this.cmd = cmd;
		}

		public void run() {
			while (!isStopCloudCommand) {
				if (!canvas[index].isPlayed()) {
					break;
				}
				canvas[index].player.SetPtzEx(cmd, 0);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				canvas[index].player.SetPtzEx(MD_STOP, 0);
			}
		}
	}
	
	/**
	 * Message codes for handler. GET_MAXCHANNEL carries the autoplay flag in arg1, the status
	 * values are compared with the states the polling thread sends, and STATE (0) is shown as
	 * "ready".
	 */
	public static final int GET_MAXCHANNEL = 112;
	public static final int Statue_NoAccessCamera = -20;
	public static final int Statue_DeviceNotExit = -21;
	public static final int STATE = 0;
	/**
	 * Failure counts per tile, used by reconnet. It is declared after canvas, so its length is 32.
	 */
	private int[] failedStateCount = new int[canvas.length];
	/**
	 * Main-thread handler for tile states from the polling thread (what is the state, arg1 the
	 * tile), for the channel count result and for the settings results. Every message first
	 * refreshes the record and play/stop buttons for the selected tile, so the poll keeps them
	 * current; states 2 and 0 show the play button.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(node!=null){
				if(canvas[index].player!=null && canvas[index].player.GetIsSnapVideo()){
					Drawable img_off = getResources().getDrawable(R.drawable.live_menu_record_rec);
					recordBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
					recordBtn.setTextColor(getResources().getColor(R.color.select_live4));
				}else{
					Drawable img_off = getResources().getDrawable(R.drawable.live_menu_record);
					recordBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
					recordBtn.setTextColor(getResources().getColor(R.color.white));
				}
			}
			if(node!=null){
				if (canvas[index].getState()==2||canvas[index].getState()==0) {
					playBtn.setVisibility(View.VISIBLE);
					stopBtn.setVisibility(View.GONE);
				}else {
					playBtn.setVisibility(View.GONE);
					stopBtn.setVisibility(View.VISIBLE);
				}	
			}else{
				playBtn.setVisibility(View.VISIBLE);
				stopBtn.setVisibility(View.GONE);
			}
			// State 1 hides the overlay and clears the reconnect count. It then drains every
			// pending alarm from the selected tile's player, not from the tile in arg1.
			if (msg.what == 1) {
				canvas[msg.arg1].setLastPlaying(true);
				canvas[msg.arg1].setTextVisible(View.GONE);
				canvas[msg.arg1].setReconnectCount(0);
				TAlarmFrame tAlarmFrame =null;
				try {
					tAlarmFrame = canvas[index].player.GetNextAlarm();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each alarm becomes the one that alertinfo shows, is appended to
				// StreamData.eventList with the event file saved again, and turns the alarm button
				// red. A failing GetNextAlarm ends the loop.
				while (tAlarmFrame!=null) {
					
					LastAlarmFrame = tAlarmFrame;
					StreamData.eventList.add(MessageInfo.changeToMessageinfo(HbLive4Preview.this, node, tAlarmFrame));
					SaveRecord.saveEventXml(StreamData.EventXmlname, StreamData.eventList);
					Drawable img_off = getResources().getDrawable(R.drawable.live_menu_alarm_red);
					alertBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
					alertBtn.setTextColor(getResources().getColor(R.color.select_live4));
						// 打开报警声音
					if (optionInfo.IsAudio && optionInfo.IsAlarm) {
						try {
							if (mediaPlayerAlarm == null) {
								mediaPlayerAlarm = MediaPlayer.create(HbLive4Preview.this, R.raw.alarm);
							}
							if (!mediaPlayerAlarm.isPlaying()) {
								//间隔模式
								if (optionInfo.AlarmType == OptionInfo.RECYCLE) {
									mediaPlayerAlarm.setLooping(true);
								} else {
									mediaPlayerAlarm.setLooping(false);
								}
								mediaPlayerAlarm.stop();
								mediaPlayerAlarm.prepare();
								mediaPlayerAlarm.start();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					}
					try {
						tAlarmFrame = canvas[index].player.GetNextAlarm();
					} catch (Exception e) {
						e.printStackTrace();
						tAlarmFrame = null;
					}
				}
				// Without a pending channel recheck there is nothing more to do for this state.
				if ("".equals(splitAddress)) {
					return false;
				}else {
					// Rechecks the device channel count once it plays, once per look-up and not at
					// every state poll; a count of 0 or less, or an unchanged count, leaves the
					// stored value alone.
					int newChannel  = 0;
					// A dotted field asks the playing tile's player for its channel count; any
					// other field is looked up through the client kept in StreamData.
					if (splitAddress.contains(".")) {
						newChannel =canvas[msg.arg1].player.GetMaxChannel();
					}else{
						TDeviceInfor_HBGK tem = StreamData.tmpHbgkStreamClient.GetVVGNChannelNum(splitAddress, 1);
						newChannel = tem.nDevChn;
					}
					splitAddress = "";
					if (node.getMaxChannel()==newChannel||newChannel<=0) {
						return false;
					}else{
						StreamData.nodeList.get(currenPosition).setMaxChannel(newChannel);
						node.setMaxChannel(newChannel);
						SaveRecord.saveRecordXml(StreamData.DeviceXmlname,StreamData.nodeList);
					}
				}
			} else if (msg.what == 2) {
				// State 2 shows the stop text and clears the reconnect count.
				canvas[msg.arg1].setLastPlaying(false);
				canvas[msg.arg1].setTextVisible(View.VISIBLE);
				canvas[msg.arg1].setText(R.string.stop);
				canvas[msg.arg1].setReconnectCount(0);
			} else if (msg.what == 3) {
				// State 3 counts as a failure.
				reconnet(msg);
			} else if (msg.what == 4) {
				// State 4 shows the connecting text.
				canvas[msg.arg1].setTextVisible(View.VISIBLE);
				canvas[msg.arg1].setText(R.string.connecting);
			} else if (msg.what == STATE) {
				// STATE hides the overlay, sets its text to ready and clears the reconnect count.
				canvas[msg.arg1].setTextVisible(View.GONE);
				canvas[msg.arg1].setText(R.string.ready);
				canvas[msg.arg1].setReconnectCount(0);
			} else if (msg.what == GET_MAXCHANNEL) {
				// Prepares all 32 canvases with the node's login and stream choice (0 main, 1
				// sub), sets the play mode, and gives audio only to the tile stored as the node's
				// current audio. Tiles below both playViewTotal and the channel count then play
				// channel i when autoplay is on, all of them with IsAllAuto or only tile 0 without
				// it, and are stopped otherwise. With 5 tiles and 4 channels, tiles 0–3 play
				// channels 0–3. A count of 0 starts nothing.
				try{
					if (getMaxChannelDialog != null && getMaxChannelDialog.isShowing()) {
						getMaxChannelDialog.dismiss();
					}
					for (int i = 0; i < canvas.length; i++) {
						canvas[i].Prepare(node.getNodeName(), node.getAddress(),
								node.getPort(), node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
						canvas[i].setReconnectCount(0);
						canvas[i].setPlayModel(optionInfo.IsRealTime ? 0 : 1);
						if (i == node.getCurrentAudio()) {
							canvas[i].setAudioState(true);
							canvas[i].setIsAudio(true);
						} else {
							canvas[i].setAudioState(false);
							canvas[i].setIsAudio(false);
						}
						if (i < optionInfo.playViewTotal && i<node.getMaxChannel()&&node.getMaxChannel()!=0) {
							if (msg.arg1 == 1) {
								if (optionInfo.IsAllAuto) {
									canvas[i].Play(i);
								} else {
									if (i == 0) {
										canvas[i].Play(i);
									} else {
										canvas[i].Stop();
									}
								}
							}else {
								canvas[i].Stop();
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == -17) {
				// -17 and -20 show their own overlay text before counting a failure. They are
				// tested before the general negative branch, which only counts.
				canvas[msg.arg1].setTextVisible(View.VISIBLE);
				canvas[msg.arg1].setText(R.string.deviceNoOnline);
				reconnet(msg);
				canvas[msg.arg1].setReconnectCount(0);
			} else if (msg.what == Statue_NoAccessCamera) {//-20
				canvas[msg.arg1].setTextVisible(View.VISIBLE);
				canvas[msg.arg1].setText(R.string.device_no_camera);
				reconnet(msg);
				canvas[msg.arg1].setReconnectCount(0);
			} else if (msg.what < 0) {
				reconnet(msg);
			}else if (msg.what == 203) {
				// Settings loaded: fills and enables the seek bars, and shows the selected
				// player's stream type on the toggle, 1 meaning the sub stream.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				setImageSetting();
				liandu.setEnabled(true);
				duibidu.setEnabled(true);
				baohedu.setEnabled(true);
				//当前码流切换显示
				if(canvas[index].player.MediaStreamType==1){//分辨率2  子码流
					maliu.setBackgroundResource(R.drawable.live_sub_select);
				}else {//分辨率1 主码流
					maliu.setBackgroundResource(R.drawable.live_main_select);
				}
			} else if (msg.what == 204) {
				// A failed read disables the seek bars, so no write can start without settings
				// that were loaded.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showToast(HbLive4Preview.this, getResources().getString(R.string.get_device_info_failed));
				liandu.setEnabled(false);
				duibidu.setEnabled(false);
				baohedu.setEnabled(false);
			} else if (msg.what == 205) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showToast(HbLive4Preview.this, getResources().getString(R.string.save_success));
			} else if (msg.what == 206) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				showToast(HbLive4Preview.this, getResources().getString(R.string.set_fail));
			}else if (msg.what == 207) {
				// Shows "ready" on every tile, but only while no device is chosen.
				if(node==null){
					for (int i = 0; i < canvas.length; i++) {
						canvas[i].setTextVisible(View.VISIBLE);
						canvas[i].setText(R.string.ready);
					}
				}
				
			}
			return false;
		}
	});
	
	/**
	 * Swipe handler. Codes UP and DOWN move to a worker thread only to choose the
	 * single-view or grid variant (240–243), which then runs back on the main thread.
	 */
	public Handler gestureHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case UP:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Message msg = gestureHandler.obtainMessage();
						if (isSinglePlayView) {
							msg.what = 240;
							Log.i("Action", "Action------>UP,单画面");
						} else {
							msg.what = 241;
							Log.i("Action", "Action------>UP，多画面");
						}
						gestureHandler.sendMessage(msg);
					}
				}).start();
			
				break;
			case DOWN:
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						Message msg = gestureHandler.obtainMessage();
						if (isSinglePlayView) {
							msg.what = 242;
							Log.i("Action", "Action------>DOWN,单画面");
						} else {
							msg.what = 243;
							Log.i("Action", "Action------>DOWN,多画面");
						}
						gestureHandler.sendMessage(msg);
					}
				}).start();
				break;
			// 230 and 232 only close the progress dialog. 231 and 234 also restart the first
			// playViewTotal tiles on the channel each was prepared with.
			case 230:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 231:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				for (int j = 0; j < optionInfo.playViewTotal; j++) {
					try {
						canvas[j].Play();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 232:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 234:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				for (int j = 0; j < optionInfo.playViewTotal; j++) {
					try {
						canvas[j].Play();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 236:
				// Device picked in the popup, with arg1 holding its list position. With no node,
				// entry 0 is loaded whatever arg1 is. A different device is switched to, laid out
				// again and has its channels fetched. The same device replays its first page.
				// deviceLastTime feeds the two-second guard in onClick, and the loading dialog
				// closes 2.3 s later.
				firstPlayIndex = 0;
				if (node == null) {
					currenPosition = 0;
					initeValue();
					initePara(true);
				} else if (!node.getNodeName().equals(StreamData.nodeList.get(message.arg1).getNodeName())) {
					currenPosition = message.arg1;
					node = StreamData.nodeList.get(currenPosition);
					canvasToGive(optionInfo.playViewTotal);
					initePara(true);
				} else {
					for (int i = 0; i < optionInfo.playViewTotal; i++) {
						canvas[i].setReconnectCount(0);
						if (optionInfo.IsAllAuto) {
							canvas[i].Play(firstPlayIndex+ i);
						} else {
							if (i == 0) {
								canvas[i].Play(firstPlayIndex+ i);
							} else {
								try {
									canvas[i].Stop();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				deviceLastTime = System.currentTimeMillis();//上一次设备选择时间
				liveMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (definitionPd != null && definitionPd.isShowing()) {
							definitionPd.dismiss();
						}
					}
				}, 2300L);
				break;
			case 240:
				// Single view, next channel. At the device's last channel (firstPlayIndex + index
				// == count - 1, for example index 3 of 4 channels), it moves to channel 0 of the
				// next device in the list, or does nothing on the last device. Otherwise it
				// enlarges the next tile and plays it if it is not already played. An open
				// settings panel is refreshed for the new channel.
				if (firstPlayIndex + index == node.getMaxChannel() - 1) {
					for (int j = 0; j < StreamData.nodeList.size(); j++) {
						if (node.getNodeName().equals(StreamData.nodeList.get(j).getNodeName()) && j != (StreamData.nodeList.size() - 1)) {
							currenPosition = j + 1;
							node = StreamData.nodeList.get(j+1);
							initePara(true);
							index = 0;
							firstPlayIndex = 0;
							canvasToOne(index);
							if (seekBarLayout.getVisibility() == View.VISIBLE) {//自动刷新配置信息
								getSettingInfo(index);
							}
							break;
						}
					}
				} else {
					index++;
					canvasToOne(index);
					if(!canvas[index].isPlayed()){
						canvas[index].Play(firstPlayIndex+index);
					}
					if (seekBarLayout.getVisibility() == View.VISIBLE) {
						getSettingInfo(firstPlayIndex+index);
					}
				}
				// Clearing isDealWith lets onTouch send the next swipe.
				isDealWith = false;
				liveMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, 1300L);
				break;
			case 241:
				// Grid, next page; tag is the first channel of the next page. With 12 channels and
				// 5 tiles: from 0, tag 5 plays 5–9; from 5, tag 10 is past 12 - 5 = 7, so the page
				// is pulled back to 7–11; from 7, tag 12 is past the end and moves to the next
				// device, or shows the end toast on the last device.
				int tag = firstPlayIndex + optionInfo.playViewTotal;
				if (tag >= node.getMaxChannel()) {
					if (node.getNodeName().equals(StreamData.nodeList.get(StreamData.nodeList.size() - 1).getNodeName())) {
						showToast(HbLive4Preview.this,getResources().getString(R.string.noplayyell));
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						isDealWith = false;
						break;
					}
				}
				// Stops the tiles of the current page before any new page starts.
				for (int j = 0; j < optionInfo.playViewTotal; j++) {
					try {
						canvas[j].Stop();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (tag <= node.getMaxChannel() - 1) {
					if (tag >= node.getMaxChannel()-optionInfo.playViewTotal) {
						firstPlayIndex = node.getMaxChannel()-optionInfo.playViewTotal;
						canvasToGive(optionInfo.playViewTotal);
						selectCanvas(0);
						for (int j = 0; j < optionInfo.playViewTotal; j++) {
							if (optionInfo.IsAllAuto) {
								canvas[j].Play(firstPlayIndex+j);
							} else {
								if (j == 0) {
									canvas[j].Play(firstPlayIndex+j);
								} else {
									try {
										canvas[j].Stop();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						firstPlayIndex = firstPlayIndex + optionInfo.playViewTotal;
						canvasToGive(optionInfo.playViewTotal);
						selectCanvas(0);
						for (int j = 0; j < optionInfo.playViewTotal; j++) {
							if (optionInfo.IsAllAuto) {
								canvas[j].Play(firstPlayIndex+j);
							} else {
								if (j == 0) {
									canvas[j].Play(firstPlayIndex+j);
								} else {
									try {
										canvas[j].Stop();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						firstPlayIndex = tag;
					}
				} else {
					// Past the last channel: back to page 0 on the next device in the list, which
					// initePara then fetches and plays.
					firstPlayIndex = 0;
					canvasToGive(optionInfo.playViewTotal);
					selectCanvas(firstPlayIndex);
					for (int j = 0; j < StreamData.nodeList.size(); j++) {
						if (node.getNodeName().equals(StreamData.nodeList.get(j).getNodeName())) {
							if (j != (StreamData.nodeList.size() - 1)) {
								currenPosition = j + 1;
								node = StreamData.nodeList.get(j+1);
								initePara(true);
							}
							break;
						}
					}
				}
				isDealWith = false;
				liveMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, 1300L);
				break;
			case 242:
				// Single view, previous channel. At tile 0 it moves to the previous device, if
				// there is one, and opens its last channel. An unknown count is fetched right here
				// with up to two Login and GetMaxChannel tries, because the last channel's tile
				// depends on it. A fixed failure toast is shown if both tries fail.
				if (index == 0) {
					for (int j = 0; j < StreamData.nodeList.size(); j++) {
						if (node.getNodeName().equals(StreamData.nodeList.get(j).getNodeName())) {
							if (j != 0) {
								currenPosition = j - 1;
								node = StreamData.nodeList.get(j-1);
								
								if (node.getMaxChannel()==0) {
									canvas[0].Prepare(node.getNodeName(), node.getAddress(), node.getPort(),
											node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
									for (int l = 0; l < 2; l++) {
										canvas[0].player.Login();
										int maxChannel = canvas[0].player.GetMaxChannel();
										if (maxChannel>0) {
											StreamData.nodeList.get(currenPosition)
													.setMaxChannel(maxChannel);
											node.setMaxChannel(maxChannel);
											SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
													StreamData.nodeList);
											isDealWith = false;
											break;
										}
									}
								}
								if (node.getMaxChannel()!=0) {
									for (int i = 0; i < canvas.length; i++) {
										canvas[i].Prepare(node.getNodeName(), node.getAddress(),
												node.getPort(), node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
										firstPlayIndex = 0;
									}
									// The tile number equals the channel number here, because
									// firstPlayIndex was just set to 0.
									index = node.getMaxChannel()-1;
									canvasToOne(index);
									liveDeviceName.setText(node.getNodeName());
									canvas[index].Play(firstPlayIndex+index);
									if (seekBarLayout.getVisibility() == View.VISIBLE) {//自动刷新配置信息
										getSettingInfo(firstPlayIndex+index);
									}
								}else{
									showToast(HbLive4Preview.this, "获取最大通道数失败");
								}
							}
						}
					}
				} else {
					index--;
					canvasToOne(index);
					if(!canvas[index].isPlayed()){
						canvas[index].Play(firstPlayIndex+index);
					}
					if (seekBarLayout.getVisibility() == View.VISIBLE) {
						getSettingInfo(firstPlayIndex+index);
					}
				}
				isDealWith = false;

				liveMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, 1300L);
				break;
			case 243:
				// Grid, previous page. With 12 channels and 5 tiles: from 7, smallTag 2 plays 2–6;
				// from 2, smallTag -3 falls back to page 0; from 0 it moves to the previous device
				// and opens its last page, 12 - 5 = 7, or shows the end toast on the first device.
				int smallTag = firstPlayIndex - optionInfo.playViewTotal;

				if (firstPlayIndex <= 0) {
					if (node.getNodeName().equals(StreamData.nodeList.get(0).getNodeName())) {
						showToast(HbLive4Preview.this,getResources().getString(R.string.noplayyell));
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						isDealWith = false;
						break;
					}
				}
				// 停止全部播放
				for (int j = 0; j < optionInfo.playViewTotal; j++) {
					try {
						canvas[j].Stop();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (smallTag >= 0) {
					canvasToGive(optionInfo.playViewTotal);
					selectCanvas(0);
					for (int j = 0; j < optionInfo.playViewTotal; j++) {
						if (optionInfo.IsAllAuto) {
							canvas[j].Play(smallTag+j);
						} else {
							if (j == 0) {
								canvas[j].Play(smallTag+j);
							} else {
								try {
									canvas[j].Stop();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					firstPlayIndex = smallTag;
				} else {
					if (firstPlayIndex > 0) {
						firstPlayIndex = 0;
						canvasToGive(optionInfo.playViewTotal);
						selectCanvas(firstPlayIndex);
						for (int s = 0; s < optionInfo.playViewTotal; s++) {
							if (optionInfo.IsAllAuto) {
								canvas[s].Play(firstPlayIndex + s);
							} else {
								if (s == 0) {
									canvas[s].Play(firstPlayIndex + s);
								} else {
									try {
										canvas[s].Stop();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						
					} else {
						for (int j = 0; j < StreamData.nodeList.size(); j++) {
							if (node.getNodeName().equals(StreamData.nodeList.get(j).getNodeName())) {
								if (j != 0) {
									currenPosition = j - 1;
									node = StreamData.nodeList.get(j-1);
									liveDeviceName.setText(node.getNodeName());
									// As in message 242, an unknown count is fetched inline with
									// up to two login tries before the last page can be chosen.
									if (node.getMaxChannel()==0) {
										canvas[0].Prepare(node.getNodeName(), node.getAddress(), node.getPort(),
												node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
										for (int l = 0; l < 2; l++) {
											canvas[0].player.Login();
											int maxChannel = canvas[0].player.GetMaxChannel();
											if (maxChannel>0) {
												StreamData.nodeList.get(currenPosition)
														.setMaxChannel(maxChannel);
												node.setMaxChannel(maxChannel);
												SaveRecord.saveRecordXml(StreamData.DeviceXmlname,
														StreamData.nodeList);
												isDealWith = false;
												break;
											}
										}
									}
									if (node.getMaxChannel()!=0) {
										for (int i = 0; i < canvas.length; i++) {
											canvas[i].Prepare(node.getNodeName(), node.getAddress(),
													node.getPort(), node.getUserName(), node.getPasswrod(), optionInfo.IsMainEcode ? 0:1);
											firstPlayIndex = 0;
										}
										// A device with no more channels than tiles starts at 0;
										// otherwise its last full page is shown.
										if (node.getMaxChannel() > optionInfo.playViewTotal) {
											firstPlayIndex = node.getMaxChannel() - optionInfo.playViewTotal;
										} else {
											firstPlayIndex = 0;
									   	}
										Log.i("firstPlayIndex",""+optionInfo.playViewTotal);
										canvasToGive(optionInfo.playViewTotal);
										selectCanvas(0);
										for (int k = 0; k < optionInfo.playViewTotal; k++) {
											// Tile 0 always plays here and the rest only with
											// IsAllAuto. The others are not stopped again, because
											// the loop before already stopped the whole page.
											if(k==0 || optionInfo.IsAllAuto){
												canvas[k].Play(firstPlayIndex + k);
											}
										}
									}else{
										showToast(HbLive4Preview.this, "获取最大通道数失败");
									}
								}
							}
						}
					}
				}
				isDealWith = false;
				liveMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, 1300L);
				break;
			}
			return false;
		}
	});

	/**
	 * Swipe state from the last move: UP, DOWN or UNDO.
	 */
	private int mode = UNDO;
	/**
	 * Set when a swipe is sent, and cleared by the handling of 240–243. One swipe is handled at a
	 * time, and swipes made in the meantime are dropped.
	 */
	private boolean isDealWith = false;//手势滑动时封锁
	private LinearLayout parentLayout;
	private TextView liveAddDevice;
	/**
	 * Only the tile area is handled. Touch-down selects the touched tile, after the double-tap
	 * check when a device is known. A move sets mode from the distance to the touch-down point.
	 * Release sends UP or DOWN to gestureHandler if no swipe is being handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.layout:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				y = event.getY();
				int i = this.getCanvasIndex(x, y);
				if (i != -1) {
					if(node!=null){
						isDoubleClick(i);
					}
					selectCanvas(i);
					mode = UNDO;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float xx = event.getX();
				float yx = event.getY();
				// A swipe needs more than 100 pixels vertically and less than 100 horizontally.
				// From (200, 300), a move to (220, 450) is DOWN and a move to (220, 150) is UP;
				// any later move back within the limits resets mode to UNDO.
				if (yx - y > 100 && Math.abs(xx - x) < 100) {// down

					mode = DOWN;
				} else if (y - yx > 100 && Math.abs(xx - x) < 100) {// up

					mode = UP;
				} else {
					mode = UNDO;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Swipes are sent unless the device list exists and is empty.
				if (StreamData.nodeList == null || StreamData.nodeList.size() != 0) {
					if (mode == UP) {
						if (!isDealWith) {
							isDealWith = true;
							gestureHandler.sendEmptyMessage(UP);//上滑
						}
					} else if (mode == DOWN) {
						if (!isDealWith) {
							isDealWith = true;
							gestureHandler.sendEmptyMessage(DOWN);//下滑
						}
					}
				}
				break;
			}
			break;
		}
		// Returning true keeps move and release events coming to this listener.
		return true;
	}

	/**
	 * 连接失败多次后，停止并重新连接该画面
	 */
	public void reconnet(Message msg) {
		// Counts failure states for the tile in arg1. The fifth counted call stops its player,
		// calls MyReconnect, shows the reconnect text and starts the count again from 0. With a
		// polling round of about 820 ms, a tile that stays in an error state reconnects about
		// every four seconds.
		canvas[msg.arg1].setTextVisible(View.VISIBLE);
		int temMSG = msg.arg1;
				if (failedStateCount[temMSG] == 4) {
						failedStateCount[temMSG] = 0;
						try {
								canvas[msg.arg1].player.Stop();
						} catch (Exception e) {
								e.printStackTrace();
						}
						canvas[temMSG].MyReconnect();
						canvas[temMSG].setText(R.string.reconnect);
				} else {
						failedStateCount[temMSG]++;
				}
	}
	
	/**
	 * Builds the menu popup on first use and reuses it after that. A grid pick closes the popup,
	 * posts the loading dialog and, on a worker thread, stops video and opens the matching screen.
	 * The device list uses request code 1, whose result onActivityResult handles separately, and
	 * the other screens use 50.
	 */
	public void showMenu() {
		if (menuPopupWindow == null) {
			// 加载布局
			View view = getLayoutInflater().inflate(R.layout.pop_live_menu,
					null);
			// An alpha of 220 out of 255 leaves the menu background slightly see-through.
			view.getBackground().setAlpha(220);
			// 获取控件
			TextView back = (TextView) view.findViewById(R.id.popBack);
			TextView version = (TextView) view.findViewById(R.id.version);
			version.setText(getVersion());
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					menuPopupWindow.dismiss();
				}
			});
			GridView popGridView = (GridView) view
					.findViewById(R.id.popGridView);
			BaseAdapter adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View viewItem = getLayoutInflater().inflate(
							R.layout.item_gridview_live, null);
					ImageView picture = (ImageView) viewItem
							.findViewById(R.id.ItemImage);
					TextView titTextView = (TextView) viewItem
							.findViewById(R.id.ItemText);
					picture.setBackgroundResource(gridIvId[position]);
					titTextView.setText(getResources().getString(
							gridTvString[position]));
					return viewItem;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public int getCount() {
					return gridIvId.length;
				}
			};
			
			popGridView.setAdapter(adapter);
			popGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							menuPopupWindow.dismiss();
							liveMenu.post(new Runnable() {
								@Override
								public void run() {
									showLogingDialog();
								}
							});
							new Thread(new Runnable() {
								@Override
								public void run() {
									Looper.prepare();
									Intent intent = null;
									// Position k matches entry k of gridIvId and gridTvString. The
									// two media list screens check the SD card first; when it is
									// missing they only show a toast and leave video running.
									switch (position) {
									case 0:// 设备列表
										stopVideo();
										Intent deviceListIntent = new Intent(
												HbLive4Preview.this,
												HbDeviceList.class);
										startActivityForResult(deviceListIntent, 1);
										break;
									case 1:// 报警列表
										stopVideo();
										intent = new Intent(
												HbLive4Preview.this,
												HbAlarmList.class);
										break;
									case 2:// 视频列表
										if (!Utility.isSDCardAvaible()) {
											liveMenu.post(new Runnable() {
												@Override
												public void run() {
													showToast(HbLive4Preview.this,
															getResources()
																	.getString(
																			R.string.sdcard_unavaible));
												}
											});
											break;
										}
										stopVideo();
										intent = new Intent(
												HbLive4Preview.this,
												HbMediaList.class);
										intent.putExtra("isImage", false);
										break;
									case 3:// 图片列表
										if (!Utility.isSDCardAvaible()) {
											liveMenu.post(new Runnable() {
												@Override
												public void run() {
													showToast(HbLive4Preview.this,
															getResources()
																	.getString(
																			R.string.sdcard_unavaible));
												}
											});
											break;
										}
										stopVideo();
										intent = new Intent(
												HbLive4Preview.this,
												HbPhotoList.class);
										break;
									case 4:// 回放
										stopVideo();
										intent = new Intent(
												HbLive4Preview.this,
												HbVideoSearch.class);
										break;
									case 5:// 高级选项
										stopVideo();
										intent = new Intent(
												HbLive4Preview.this,
												HbOptionSetting.class);
										break;
									case 6:// 一点通客户端
										stopVideo();
										Option.Save(optionInfo, HbLive4Preview.this);
										intent = new Intent(HbLive4Preview.this,
												HBYDTLogin.class);
										break;
									case 7:// parameter list
										stopVideo();
										intent = new Intent(HbLive4Preview.this,
												HbParameterList.class);
										break;
									}
									// Closes the loading dialog before the next screen opens,
									// including picks that open no screen.
									ivHandler.sendEmptyMessage(114);
									if (intent != null) {
										startActivityForResult(intent, 50);
									}
								}
							}).start();
						}
					});
			menuPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT, true);
			menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			menuPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			menuPopupWindow.showAtLocation(liveMenu, Gravity.RIGHT, 0, 0);
		} else {
			menuPopupWindow.showAtLocation(liveMenu, Gravity.RIGHT, 0, 0);
		}
	}

	/***
	 * 停止播放
	 */
	public void stopVideo() {
		// Also ends the state polling, which onResume restarts, and saves the options. Only tiles
		// with a player, a non-zero size, a state other than stopped and a non-zero player state
		// are stopped, so hidden tiles are left as they are.
		isRun = false;
		Option.Save(optionInfo, this);
		try {
			for (int i = 0; i < canvas.length; i++) {
				if (canvas[i].player != null && canvas[i].getHeight() != 0
						&& canvas[i].getWidth() != 0
						&& !canvas[i].isStop()
						&& canvas[i].player.GetPlayerState() != 0){
					canvas[i].Stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 设备列表
	 */
	public void showDeviceList() {
		// Builds the device popup once. Its adapter reads StreamData.nodeList on every call, so
		// notifyDataSetChanged in onActivityResult is enough to refresh it.
		if (devicePopupWindow == null) {// 没有打开的弹出框
			View view = getLayoutInflater().inflate(R.layout.pop_live_devicelist, null);
			ListView deviceList = (ListView) view.findViewById(R.id.popDeviceList);
			deviceListAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getLayoutInflater().inflate(R.layout.item_live_devicelist, null);
					ImageView icon = (ImageView)view.findViewById(R.id.liveListItemIV);//设备类型图标
					TextView name = (TextView)view.findViewById(R.id.liveListItemName);//设备名称
					TextView address = (TextView)view.findViewById(R.id.liveListItemAddress);
					// A device with exactly one channel gets the single-camera icon; any other
					// count gets the recorder icon.
					if(((PlayNode)getItem(position)).getMaxChannel()==1){
						icon.setBackgroundResource(R.drawable.device_ipc_icon);
					}else{
						icon.setBackgroundResource(R.drawable.device_dvr_icom);
					}
					name.setText(((PlayNode)getItem(position)).getNodeName());
					// The second line prefers the device's VV name. Without one it shows the third
					// '@@' field of the address, an empty text when there is no third field, or
					// the whole address when it contains no '@@'.
					if ("".equals(((PlayNode)getItem(position)).getVvDeviceName())) {
						if (((PlayNode)getItem(position)).getAddress().contains("@@")) {
							String[] temString = ((PlayNode)getItem(position)).getAddress().split("@@");
							if (temString.length>2) {
								address.setText(temString[2]);
							}else {
								address.setText("");
							}
						}else {
							address.setText(((PlayNode)getItem(position)).getAddress());
						}
					}else {
						address.setText(((PlayNode)getItem(position)).getVvDeviceName());
					}
					return view;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return StreamData.nodeList.get(position);
				}
				
				@Override
				public int getCount() {
					return StreamData.nodeList.size();
				}
			};
			deviceList.setAdapter(deviceListAdapter);
			deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
					devicePopupWindow.dismiss();
					showLogingDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Every tile with a player is stopped on a worker thread, and 300 ms
							// later message 236 loads the picked device.
							for (int i = 0; i < canvas.length; i++) {
								if (canvas[i] != null && canvas[i].player != null) {
									try {
										canvas[i].Stop();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							Message msg = gestureHandler.obtainMessage();
							msg.what = 236;
							msg.arg1 = position;
							gestureHandler.sendMessageDelayed(msg, 300L);
						}
					}).start();
				}
			});
			devicePopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			devicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			devicePopupWindow.showAsDropDown(liveDeviceSelected);
		}else{
			devicePopupWindow.showAsDropDown(liveDeviceSelected);
		}
	}
	 
	private BaseAdapter deviceListAdapter;
	/**
	 * Time of the last device switch, set by message 236. onClick refuses to open the device list
	 * within two seconds of it.
	 */
	private long deviceLastTime = 0;
	@Override
	public void onClick(View v) {
		// Dispatches by view id. Most actions work on the selected tile, canvas[index].
		switch (v.getId()) {
		case R.id.liveDeviceSelected://设备列表
			if(StreamData.nodeList.size()==0){
				showToast(HbLive4Preview.this, getString(R.string.no_device1));
			}else if((System.currentTimeMillis()-deviceLastTime)>2000){	//两秒内不能连续切换两个设备
				showDeviceList();
			}else {
				showToast(this, "请勿频繁切换设备");
			}
			break;
			
		case R.id.liveMenu://弹出七个选项
			showMenu();
			break;
			
		case R.id.liveAddDevice://添加设备
			showLogingDialog();
			// Stops video and opens the add-device screen with request 111 off the main thread,
			// then posts the loading dialog's dismissal back to the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					stopVideo();
					Intent intent = new Intent(HbLive4Preview.this,HbAddDevice.class);
					startActivityForResult(intent, 111);
					liveAddDevice.post(new Runnable() {
						@Override
						public void run() {
							definitionPd.dismiss();
						}
					});
				}
			}).start();
			break;
			
		case R.id.seekBarShow: //配置窗口展开隐藏控制键
			// Opening the settings panel reads the settings for the selected tile's channel,
			// firstPlayIndex + index. Message 203 or 204 later fills the seek bars or disables
			// them.
			if (node != null) {
				if (seekBarLayout.getVisibility() == View.VISIBLE) {//并弹出动画
					seekBarLayout.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.seekbar_layout_anim_out));
					seekBarLayout.setVisibility(View.GONE);
					showAndHide.setBackgroundResource(R.drawable.live_show_bg);
				} else {
					showAndHide.setBackgroundResource(R.drawable.live_hide_bg);
					seekBarLayout.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.seekbar_layou_anim_in));
					seekBarLayout.setVisibility(View.VISIBLE);
					getSettingInfo(firstPlayIndex+index);
				}
			} else {
				showToast(this,getResources().getString(R.string.warnfirstplaydevice));
			}
			break;
		case R.id.seek_maliu:	//码流切换
			// Switches the selected tile between the main stream (0) and the sub stream (1). It
			// stops the tile, prepares it again with the other type and replays its channel in
			// real-time mode; the toggle is updated in a later post.
			progressDialog.show();
			try {
				canvas[index].Stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (canvas[index].player.MediaStreamType == 1) {
				canvas[index].Prepare(node.getNodeName(), node.getAddress(), node.getPort(), node.getUserName(), 
						node.getPasswrod(), 0);//码流由分辨率2切换到分辨率1
				} else {
				canvas[index].Prepare(node.getNodeName(), node.getAddress(), node.getPort(), node.getUserName(), 
						node.getPasswrod(), 1);
			}
			canvas[index].setPlayModel(0);
			canvas[index].Play(firstPlayIndex+index);
			maliu.post(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (canvas[index].player.MediaStreamType == 0) {
						maliu.setBackgroundResource(R.drawable.live_main_select);
					} else {
						maliu.setBackgroundResource(R.drawable.live_sub_select);
					}
				}
			});
			break;
		case R.id.one_plays_btn://一画面
			// Each layout button shows the loading dialog and sends its code to viewHandler one
			// second later. The single-view button does nothing when single view is already shown.
			if (!isSinglePlayView) {
				showLogingDialog();
				viewHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						viewHandler.sendEmptyMessage(257);
					}
				}, 1000L);
			}
			break;
		case R.id.four_plays_btn://四画面
			showLogingDialog();
			viewHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewHandler.sendEmptyMessage(258);
				}
			}, 1000L);
			break;
		case R.id.eight_plays_btn://八画面
			showLogingDialog();
			viewHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewHandler.sendEmptyMessage(259);
			}
			}, 1000L);
			break;
		case R.id.sixteen_plays_btn://十六画面
			showLogingDialog();
			viewHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewHandler.sendEmptyMessage(260);
			}
			}, 1000L);
			break;
		case R.id.menu_start://开始播放
			if (node != null) {
				// Plays the selected tile when its index is within the channel count and the tile
				// is prepared. A count of 0 runs initePara again instead. Without a device it
				// opens the device popup, or the device list screen when there are no devices at
				// all.
				if (index < node.getMaxChannel() || node.getMaxChannel() == 0) {
					canvas[index].setReconnectCount(0);
					if(node.getMaxChannel()!=0){
						if(canvas[index].isPrepared()){
							canvas[index].Play(firstPlayIndex + index);
						}
					}else {
						initePara(true);
					  }
				 }
			} else {
				if (StreamData.nodeList.size() > 0) {
					showDeviceList();
					showToast(this, getResources().getString(R.string.no_device2));
				} else {
					Intent intent = new Intent(this, HbDeviceList.class);
					startActivityForResult(intent, 1);
					showToast(this, getResources().getString(R.string.no_device1));
				}
			}
			break;
		case R.id.menu_stop://停止播放
			// Stop, snap and record act only on a prepared tile.
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.menu_snap://抓拍
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Snap();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(this, getResources().getString(R.string.nopictips));
			}
			break;
		case R.id.menu_records://录像
			if (canvas[index].isPrepared()) {
				try {
					canvas[index].Video();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(this, getResources().getString(R.string.only_play_record));
			}
			break;
		case R.id.menu_alert:	//报警信息
			// LastAlarmFrame is set while alarms are drained and cleared when the alarm dialog is
			// confirmed.
			if (LastAlarmFrame != null) {
				alertinfo();
			} else {
				showToast(HbLive4Preview.this, getResources().getString(R.string.no_alarm));
			}
			break;
		case R.id.menu_sound:	//音频
			// At most one tile holds audio. The selected tile toggles, every other tile is muted,
			// and the choice is saved with the node as its current audio, -1 meaning none. The
			// sound icon turns white when the selected tile holds the audio.
			if (node != null) {
				for (int i = 0; i < canvas.length; i++) {
					if (i == index) {
						if (canvas[i].getAudioState()) {// 当前关闭声音
							canvas[i].setAudioState(false);
							canvas[i].setIsAudio(false);
							StreamData.nodeList.get(currenPosition).setCurrentAudio(-1);
							node.setCurrentAudio(-1);
						} else {// 当前打开声音
							canvas[i].setAudioState(true);
							canvas[i].setIsAudio(true);
							StreamData.nodeList.get(currenPosition).setCurrentAudio(index);
							node.setCurrentAudio(index);
						}
					} else {
						canvas[i].setAudioState(false);
						canvas[i].setIsAudio(false);
					}
				}
				SaveRecord.saveRecordXml(StreamData.DeviceXmlname,StreamData.nodeList);
				if (index == node.getCurrentAudio()) {
					soundBtn.setTextColor(getResources().getColor(R.color.white));
					Drawable img_off = getResources().getDrawable(R.drawable.live_menu_sound);
					soundBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
				}else {
					soundBtn.setTextColor(getResources().getColor(R.color.select_live4));
					Drawable img_off = getResources().getDrawable(R.drawable.live_menu_sound_close);
					soundBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
				}
			} else {
				showToast(this, getResources().getString(R.string.no_device1));
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 
	 * @param line
	 *            一行画面数
	 * @param total
	 *            添加canvas总数
	 */
	public void canvas(int line, int total) {
		optionInfo.playViewTotal = total;
		if(total>1){		//多画面时隐藏云台控制
			hideControlBtn();
		}
		liveSignel.setVisibility(View.GONE);
		int w = playWidth / line;
		int h = w * 4 / 5;
		Log.d("h", "h:"+h+",height"+playHeight);
		if (!isLand) {
			if ((total / line) * h > playHeight) {
				h = playHeight / (total / line);
			}
			int m = playHeight/2 - ((total / line) * h) / 2;
			int j = 0;
			int k = 0;
			int addCount = 0;
			for (int i = 0; i < canvas.length; i++) {
				if (i > 7) {
					this.layout(canvas[i], ci[i], 0, 0, 0, 0);
				} else {
					this.layout(canvas[i], ci[i], j * w, k * h + m, w, h);
					j++;
					addCount++;
					if (addCount % line == 0) {
						k++;
						j = 0;
					}
				}
			}
		} else {
			// In landscape, tiles 0–3 form a 2x2 block over three quarters of the width, each 1.5
			// quarter-widths wide and half the height tall. Tiles 4–7 stack in the last quarter
			// column, each a quarter of the height.
			w = playWidth / 4;
			h = playHeight / 4;
			layout(canvas[0], ci[0], 0, 0, w * 3 / 2, h * 2);
			if (node != null && node.getMaxChannel() - 1 >= 8) {
				if (1 <= node.getMaxChannel() - 1) {
					layout(canvas[1], ci[1], w * 3 / 2, 0, w * 3 / 2, h * 2);
					if (2 <= node.getMaxChannel() - 1) {
						layout(canvas[2], ci[2], 0, h * 2, w * 3 / 2, h * 2);
						if (3 <= node.getMaxChannel() - 1) {
							layout(canvas[3], ci[3], w * 3 / 2, h * 2, w * 3 / 2,h * 2);
							if (4 <= node.getMaxChannel() - 1) {
								layout(canvas[4], ci[4], w * 3, 0, w, h);
								if (5 <= node.getMaxChannel() - 1) {
									layout(canvas[5], ci[5], w * 3, h, w, h);
									if (6 <= node.getMaxChannel() - 1) {
										layout(canvas[6], ci[6], w * 3, h * 2,w, h);
										if (7 <= node.getMaxChannel() - 1) {
											layout(canvas[7], ci[7], w * 3, h * 3,w, h);
										}
									}
								}
							}
						}
					}
				}
			} else {
				layout(canvas[1], ci[1], w * 3 / 2, 0, w * 3 / 2, h * 2);
				layout(canvas[2], ci[2], 0, h * 2, w * 3 / 2, h * 2);
				layout(canvas[3], ci[3], w * 3 / 2, h * 2, w * 3 / 2, h * 2);
				layout(canvas[4], ci[4], w * 3, 0, w, h);
				layout(canvas[5], ci[5], w * 3, h, w, h);
				layout(canvas[6], ci[6], w * 3, h * 2, w, h);
				layout(canvas[7], ci[7], w * 3, h * 3, w, h);
			}
			for (int i = 0; i < canvas.length; i++) {
				if (i > 7) {
					this.layout(canvas[i], ci[i], 0, 0, 0, 0);
				}
			}
		}
	}
	/**
	 * 显示云台控制按钮
	 */
	private void showControlBtn(){
		down.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		up.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		btnZoomIn.setVisibility(View.VISIBLE);
		btnZoomOut.setVisibility(View.VISIBLE);
		btnNear.setVisibility(View.VISIBLE);
		btnFar.setVisibility(View.VISIBLE);
	}
	/**
	 * isDoubleClick reads the down button's visibility as the state of all eight, so these methods
	 * always show and hide them together.
	 */
	private void hideControlBtn(){
		down.setVisibility(View.GONE);
		left.setVisibility(View.GONE);
		up.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		btnZoomIn.setVisibility(View.GONE);
		btnZoomOut.setVisibility(View.GONE);
		btnNear.setVisibility(View.GONE);
		btnFar.setVisibility(View.GONE);
	}
	/**
	 * Moves and sizes a canvas, and records the same box as its hit rectangle, with right = left +
	 * w and bottom = top + h.
	 */
	private void layout(VideoCanvas vc, CanvasInfo ci, int left, int top, int w,
			int h) {
		vc.setPosition(left, top);
		vc.setSize(w, h);
		ci.left = left;
		ci.right = left + w;
		ci.top = top;
		ci.bottom = top + h;
	}
	/**
	 * Float form used by canvas16. Each value is truncated on its own, so left 179.5 and width
	 * 179.5 give left 179 and right 359.
	 */
	private void layout(VideoCanvas vc, CanvasInfo ci, float left, float top,
			float w, float h) {
		vc.setPosition((int)left, (int)top);
		vc.setSize((int)w, (int)h);
		ci.left = (int)left;
		ci.right = (int) (left + w);
		ci.top = (int) top;
		ci.bottom = (int) (top + h);
	}

	/**
	 * Handles the shortcut results (1–5), the channel sweeps 110 and 113 with their single-view
	 * follow-ups 111 and 112, and 114, which closes the loading dialog after a menu pick.
	 */
	private Handler ivHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showLogingDialog();
				showToast(HbLive4Preview.this, getResources().getString(R.string.yidiantongSuccess));
				Intent intent = new Intent(HbLive4Preview.this,HbAddShortcut.class);
				startActivityForResult(intent,257);
				pd.dismiss();
				break;
			case 2:
				showToast(HbLive4Preview.this, getResources().getString(R.string.ivview_deviceFail));
				pd.dismiss();
				break;
			case 3:
				pd.setTitle(R.string.ivview_getdeviceMessage);
				break;
			case 4:
				pd.dismiss();
				showToast(HbLive4Preview.this, getResources().getString(R.string.ivview_randomFail));
				break;
			case 5:
				String devices = (String) msg.obj;
				showToast(HbLive4Preview.this, devices);
				pd.dismiss();
				break;
			case 110:
				if (progressDialog2 != null) {
					progressDialog2.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						// Stops tile j and replays it on channel j, for the larger of 16 and the
						// channel count; message 111 then shows tile 15 alone.
						for (int j = 0; j < (node.getMaxChannel()>16?node.getMaxChannel():16); j++) {
							try {
								canvas[j].Stop();
								canvas[j].Play(j);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						index = 15;
						ivHandler.sendEmptyMessage(111);
					}
				}).start();
				break;
			case 111:
				if (progressDialog2 != null) {
					progressDialog2.dismiss();
				}
				canvasToOne(15);
				break;
			case 112:
				if (progressDialog2 != null) {
					progressDialog2.dismiss();
				}
				canvasToOne(0);
				break;
			case 113:
				if (progressDialog2 != null) {
					progressDialog2.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						// For each channel past 16, restarts tile j, playing it only within the
						// current tile count; message 112 then shows tile 0 alone.
						for (int j = 0; j < node.getMaxChannel()-16; j++) {
							try {
								canvas[j].Stop();
								if (j<currentPlayViewTotal) {
									canvas[j].Play(j);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						index = 0;
						ivHandler.sendEmptyMessage(112);
					}
				}).start();
				break;
			case 114://界面跳转后关闭加载对话框
				if (definitionPd != null && definitionPd.isShowing()) {
					definitionPd.dismiss();
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Lays the tiles out again for 5, 8 or 16 after a page change, without changing the stored
	 * count or the PTZ buttons; other counts do nothing. With a device, the 5- and 16-tile layouts
	 * and the landscape 8-tile layout skip tiles past its last channel, which keep their earlier
	 * boxes.
	 */
	public void canvasToGive(int playCount) {
		Log.d("canvasToGive","canvasToGive:"+playCount);
		isSinglePlayView = false;
		int w = playWidth;
		int h = w * 4 / 5;
		// Five tiles: one large tile and four small ones. In portrait the large tile is full width
		// and four fifths as high, with the small ones below it; in landscape it takes three
		// quarters of the width and the full height, with the small ones in the last column.
		if (playCount == 5) {
			if (!isLand) {
				if(h*2>playHeight){
					h = playHeight/2;//适配5画面布局
				}
				int m = playHeight/2 - h;
				layout(canvas[0], ci[0], 0, m, w, h);
				if (node == null) {
					layout(canvas[1], ci[1], 0, m + h, w / 2, h / 2);
					layout(canvas[2], ci[2], w / 2, m + h, w / 2, h / 2);
					layout(canvas[3], ci[3], 0, m + h + h / 2, w / 2, h / 2);
					layout(canvas[4], ci[4], w / 2, m + h + h / 2, w / 2, h / 2);
				} else {
					if (1 <= node.getMaxChannel() - 1) {
						layout(canvas[1], ci[1], 0, m + h, w / 2, h / 2);
						if (2 <= node.getMaxChannel() - 1) {
							layout(canvas[2], ci[2], w / 2, m + h, w / 2,
									h / 2);
							if (3 <= node.getMaxChannel() -1) {
								layout(canvas[3], ci[3], 0, m + h + h / 2,
										w / 2, h / 2);
								if (4 <= node.getMaxChannel() - 1) {
									layout(canvas[4], ci[4], w / 2,
											m + h + h / 2, w / 2, h / 2);
								}
							}
						}
					}
				}
			} else {
				w = playWidth / 4;
				h = playHeight / 4;
				layout(canvas[0], ci[0], 0, 0, w * 3, h * 4);
				if (node == null) {
					layout(canvas[1], ci[1], w * 3, 0, w, h);
					layout(canvas[2], ci[2], w * 3, h , w, h);
					layout(canvas[3], ci[3], w * 3, h * 2 , w, h);
					layout(canvas[4], ci[4], w * 3, h * 3 , w, h);
				} else {
					if (1 <= node.getMaxChannel() - 1) {
						layout(canvas[1], ci[1], w * 3, 0, w, h);
						if (2 <= node.getMaxChannel() - 1) {
							layout(canvas[2], ci[2], w * 3, h , w, h);
							if (3 <= node.getMaxChannel() - 1) {
								layout(canvas[3], ci[3], w * 3, h * 2 , w, h);
								if (4 <= node.getMaxChannel() - 1) {
									layout(canvas[4], ci[4], w * 3, h * 3 , w, h);
								}
							}
						}
					}
				}
			}
			for (int i = 0; i < canvas.length; i++) {
				if (i > 4) {
					this.layout(canvas[i], ci[i], 0, 0, 0, 0);
				}
			}
		} else if (playCount == 16) {
			// Sixteen tiles in portrait: a 2x2 block of half-size tiles for tiles 0–3, then rows
			// of four tiles, each a quarter of the width and a third of the block height, for
			// tiles 4–15.
			if (!isLand) {
				if(h*2>playHeight){
					h = playHeight/2;//适配16画面布局
				}
				int m = playHeight/2 - h;
				// 第一个播放位置及大小
				layout(canvas[0], ci[0], 0, m, w / 2, h / 2);
				if (node == null) {
					layout(canvas[1], ci[1], w / 2, m, w / 2, h / 2);
					layout(canvas[2], ci[2], 0, m + h / 2, w / 2, h / 2);
					layout(canvas[3], ci[3], w / 2, m + h / 2, w / 2, h / 2);
				} else {
					if (1 <= node.getMaxChannel() - 1) {
						layout(canvas[1], ci[1], w / 2, m, w / 2, h / 2);
						if (2 <= node.getMaxChannel() - 1) {
							layout(canvas[2], ci[2], 0, m + h / 2, w / 2, h / 2);
							if (3 <= node.getMaxChannel() -1) {
								layout(canvas[3], ci[3], w / 2, m + h / 2,
										w / 2, h / 2);
							}
						}
					}
				}
				int k = 0;
				int j = 0;
				m = m+h;
				int addCount = 0;
				if (node == null) {
					for (int i = 4; i < canvas.length; i++) {
						layout(canvas[i], ci[i], j * (w / 4), h/3 * k + m,
								w / 4, h / 3);
						j++;
						addCount++;
						if (addCount % 4 == 0) {
							k++;
							j = 0;
						}
					}
				} else {
					for (int i = 4; i < 16; i++) {
						if (i <= node.getMaxChannel() - 1) {
							layout(canvas[i], ci[i], j * (w / 4), h/3 * k + m,
									w / 4, h / 3);
							j++;
							addCount++;
							if (addCount % 4 == 0) {
								k++;
								j = 0;
							}
						}
					}
				}
			} else {
				w = playWidth / 4;
				h = playHeight / 4;
				int k = 0;
				int j = 0;
				if (node == null) {
					for (int i = 0; i < canvas.length; i++) {
						layout(canvas[i], ci[i], j * w, k * h , w, h);
						j++;
						if ((i + 1) % 4 == 0) {
							k++;
							j = 0;
						}
					}
				} else {
					for (int i = 0; i < canvas.length; i++) {
						if (i <= node.getMaxChannel() - 1) {
							layout(canvas[i], ci[i], j * w, k * h , w, h);
							j++;
							if ((i + 1) % 4 == 0) {
								k++;
								j = 0;
							}
						}
					}
				}
			}
		} else if (playCount == 8) {
			// Eight tiles: a two-column grid in portrait, and in landscape the same layout as
			// canvas(2, 8).
			int line = 2;
			w = playWidth / line;
			if (!isLand) {
				//竖屏布局
				int k = 0;
				int j = 0;
				if(h*4>playHeight){
					h = playHeight/4;//适配8画面布局
				}
				int m = playHeight/2 - h*4/2;
				int addCount = 0;
				for (int i = 0; i < canvas.length; i++) {
					if (i > 7) {
						this.layout(canvas[i], ci[i], 0, 0, 0, 0);
					} else {
						this.layout(canvas[i], ci[i], j * w, k * h + m, w, h);
						j++;
						addCount++;
						if (addCount % line == 0) {
							k++;
							j = 0;
						}
					}
				}
			} else {
				//LandScape
				w = playWidth / 4;  
				h = playHeight / 4;
				layout(canvas[0], ci[0], 0, 0, w * 3 / 2, h * 2);
				if (node == null) {
					layout(canvas[1], ci[1], w * 3 / 2, 0, w * 3 / 2, h * 2);
					layout(canvas[2], ci[2], 0, h * 2, w * 3 / 2, h * 2);
					layout(canvas[3], ci[3], w * 3 / 2, h * 2, w * 3 / 2,h * 2);
					layout(canvas[4], ci[4], w * 3, 0, w, h);
					layout(canvas[5], ci[5], w * 3, h, w, h);
					layout(canvas[6], ci[6], w * 3, h * 2,w, h);
					layout(canvas[7], ci[7], w * 3, h * 3,w, h);
				} else {
					if (1 <= node.getMaxChannel() - 1) {
						layout(canvas[1], ci[1], w * 3 / 2, 0, w * 3 / 2, h * 2);
						if (2 <= node.getMaxChannel() - 1) {
							layout(canvas[2], ci[2], 0, h * 2, w * 3 / 2, h * 2);
							if (3 <= node.getMaxChannel() - 1) {
								layout(canvas[3], ci[3], w * 3 / 2, h * 2, w * 3 / 2,h * 2);
								if (4 <= node.getMaxChannel() - 1) {
									layout(canvas[4], ci[4], w * 3, 0, w, h);
									if (5 <= node.getMaxChannel() - 1) {
										layout(canvas[5], ci[5], w * 3, h, w, h);
										if (6 <= node.getMaxChannel() - 1) {
											layout(canvas[6], ci[6], w * 3, h * 2,w, h);
											if (7 <= node.getMaxChannel() - 1) {
												layout(canvas[7], ci[7], w * 3, h * 3,w, h);
											}
										}
									}
								}
							}
						}
					}
				}
				for (int i = 0; i < canvas.length; i++) {
					if (i > 7) {
						this.layout(canvas[i], ci[i], 0, 0, 0, 0);
					}
				}
			}
			
		}
	}
	
	/**
	 * Stores 5 as the tile count, hides the PTZ buttons, lays out one large and four small tiles,
	 * and hides tiles 5 and up. In portrait with width 720 and height 1000, two rows of 576 would
	 * overflow, so the height becomes 500: tile 0 is 720x500 at the top and the four small tiles
	 * are 360x250 below it.
	 */
	void canvas5() {
		optionInfo.playViewTotal = 5;
		hideControlBtn();
		liveSignel.setVisibility(View.GONE);
		int w = playWidth;
		int h = w * 4 / 5;
		if (!isLand) {
			if(h*2>playHeight){
				h = playHeight/2;//适配5画面布局
			}
			int m = playHeight/2 - h;
			// 第一个播放位置及大小
			layout(canvas[0], ci[0], 0, m, w, h);
			// Devices with six or more channels go through the nested checks, which all pass;
			// every other case gets the four small tiles directly.
			if (node != null && node.getMaxChannel() - 1 >= 5) {
				if (1 <= node.getMaxChannel() - 1) {
					layout(canvas[1], ci[1], 0, m + h, w / 2, h / 2);
					if (2 <= node.getMaxChannel() - 1) {
						layout(canvas[2], ci[2], w / 2, m + h, w / 2, h / 2);
						if (3 <= node.getMaxChannel() - 1) {
							layout(canvas[3], ci[3], 0, m + h + h / 2, w / 2,
									h / 2);
							if (4 <= node.getMaxChannel() - 1) {
								layout(canvas[4], ci[4], w / 2, m + h + h / 2, w / 2,
										h / 2);
							}
						}
					}
				}
			} else {
				layout(canvas[1], ci[1], 0, m + h, w / 2, h / 2);
				layout(canvas[2], ci[2], w / 2, m + h, w / 2, h / 2);
				layout(canvas[3], ci[3], 0, m + h + h / 2, w / 2, h / 2);
				layout(canvas[4], ci[4], w / 2, m + h + h / 2, w / 2, h / 2);
			}
		} else {
			w = playWidth / 4;
			h = playHeight / 4;
			layout(canvas[0], ci[0], 0, 0, w * 3, h * 4);
			if (node != null && node.getMaxChannel() - 1 >= 5) {
				if (1 <= node.getMaxChannel() - 1) {
					layout(canvas[1], ci[1], w * 3, 0, w, h);
						if (2 <= node.getMaxChannel() - 1) {
						layout(canvas[2], ci[2], w * 3, h , w, h);
						if (3 <= node.getMaxChannel() - 1) {
							layout(canvas[3], ci[3], w * 3, h * 2 , w, h);
							if (4 <= node.getMaxChannel() - 1) {
								layout(canvas[4], ci[4], w * 3, h * 3 , w, h);
							}
						}
					}
				}
			} else {
				layout(canvas[1], ci[1], w * 3, 0, w, h);
				layout(canvas[2], ci[2], w * 3, h , w, h);
				layout(canvas[3], ci[3], w * 3, h * 2 , w, h);
				layout(canvas[4], ci[4], w * 3, h * 3 , w, h);
			}
		}
		for (int i = 0; i < canvas.length; i++) {
			if (i > 4) {
				this.layout(canvas[i], ci[i], 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Stores 16 as the tile count, hides the PTZ buttons and lays out sixteen tiles in float
	 * pixels. For a device with more than 16 channels, layout stops at the first tile whose
	 * channel, firstPlayIndex + i, is past the last one, and later tiles keep their boxes. Devices
	 * with 16 or fewer channels get all sixteen tiles.
	 */
	void canvas16() {
		optionInfo.playViewTotal = 16;
		hideControlBtn();
		liveSignel.setVisibility(View.GONE);
		float w = playWidth;
		float h = w * 4 / 5;
		if (!isLand) {
			if(h*2>playHeight){
				h = playHeight/2;//适配16画面布局
			}
			float m = playHeight/2 - h;
			// 第一个播放位置及大小
			layout(canvas[0], ci[0], 0, m, w / 2, h / 2);
			layout(canvas[1], ci[1], w / 2, m, w / 2, h / 2);
			layout(canvas[2], ci[2], 0, m + h / 2, w / 2, h / 2);
			layout(canvas[3], ci[3], w / 2, m + h / 2, w / 2, h / 2);
			int k = 0;
			int j = 0;
			m = m + h;
			int addCount = 0;
			if (node == null) {
				for (int i = 4; i < 16; i++) {
					layout(canvas[i], ci[i], j * (w / 4), k * (h / 3) + m,
							w / 4, h / 3);
					j++;
					addCount++;
					if (addCount % 4 == 0) {
						k++;
						j = 0;
					}
				}
			} else {
				for (int i = 4; i < 16; i++) {
					if (node != null
							&& (node.getMaxChannel() - 1 < 16 || firstPlayIndex+i <= node
									.getMaxChannel() - 1)) {
						layout(canvas[i], ci[i], j * (w / 4), k * (h / 3) + m,
								w / 4, h / 3);
						j++;
						addCount++;
						if (addCount % 4 == 0) {
							k++;
							j = 0;
						}
					} else {
						break;
					}
				}
			}
		} else {
			// Landscape is a plain 4x4 grid of quarter-size tiles, filled row by row.
			float w2 = playWidth / 4;
			float h2 = playHeight / 4;
			int k = 0;
			int j = 0;
			if (node == null) {
				for (int i = 0; i < canvas.length; i++) {
					layout(canvas[i], ci[i], j * w2, k * h2 , w2, h2);
					j++;
					if ((i + 1) % 4 == 0) {
						k++;
						j = 0;
					}
				}
			} else {
				for (int i = 0; i < canvas.length;i++) {
					if (node != null
							&& (node.getMaxChannel() - 1 < 16 || firstPlayIndex+i <= node
									.getMaxChannel() - 1)) {
						layout(canvas[i], ci[i], j * w2, k * h2 , w2, h2);
						j++;
						if ((i + 1) % 4 == 0) {
							k++;
							j = 0;
						}
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * 选择当前正在操作的视图
	 * 
	 * @param index
	 */
	public void selectCanvas(int index) {
		// Records the tile as index and moves the highlight to it. It sets the sound icon to show
		// whether this tile holds the audio, and brings its view above the others.
		this.index = index;
		ResetCanvasBackground();
		canvas[index].setHightLight(true);
		if (node != null) {// 更新音频图标
			if (index == node.getCurrentAudio()) {
				soundBtn.setTextColor(getResources().getColor(R.color.white));
				Drawable img_off = getResources().getDrawable(R.drawable.live_menu_sound);
				soundBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
			} else {
				soundBtn.setTextColor(getResources().getColor(R.color.select_live4));
				Drawable img_off = getResources().getDrawable(R.drawable.live_menu_sound_close);
				soundBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
			}
		} else {// 更新音频图标
			soundBtn.setTextColor(getResources().getColor(R.color.select_live4));
			Drawable img_off = getResources().getDrawable(R.drawable.live_menu_sound_close);
			soundBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
		}
		canvas[index].getView().bringToFront();
	}

	/**
	 * 重置图片
	 */
	public void ResetCanvasBackground() {
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].setHightLight(false);
		}
	}
	/**
	 * Most recent alarm, taken from the drain in handler. alertinfo needs both this and node to be
	 * set.
	 */
	private TAlarmFrame LastAlarmFrame = null;

	/***
	 * 回显报警信息
	 */
	public void alertinfo() {

		// Builds the alarm dialog text from LastAlarmFrame. Known type codes get their strings and
		// any other code shows as a number. The zero-based channel is shown one-based with two
		// digits, so channel 4 shows CH05 and channel 11 shows CH12.
		String title = getResources().getString(R.string.haverecivealarm);
		String description = getResources().getString(R.string.descriptions);
		String channel = getResources().getString(R.string.channel);
		String alarmType = getResources().getString(R.string.alarmtype);
		String typeText = "";
		if (LastAlarmFrame.nAlarmType == 2) {
			typeText = getResources().getString(R.string.alarm_motion_detect);
		} else if (LastAlarmFrame.nAlarmType == 3) {
			typeText = getResources().getString(R.string.alarm_video_loss);
		} else if (LastAlarmFrame.nAlarmType == 4) {
			typeText = getResources().getString(R.string.alarm_hdd_space);
		} else if (LastAlarmFrame.nAlarmType == 5) {
			typeText = getResources().getString(R.string.alarm_hideAlarm);
		} else if (LastAlarmFrame.nAlarmType  == 20) {
			typeText = getResources().getString(R.string.alarm_ioalarm);
		} else if (LastAlarmFrame.nAlarmType  == 7) {
			typeText = getResources().getString(R.string.alarm_hdd_loss);
		}else {
			typeText = LastAlarmFrame.nAlarmType+"";
		}
		if ((LastAlarmFrame.Channel + 1) > 9) {
			description = description + ":" + node.getNodeName() + "\n";
			channel = channel + ":CH" + (LastAlarmFrame.Channel + 1) + "\n";
			alarmType = alarmType + ":" + typeText;
		} else {
			description = description + ":" + node.getNodeName() + "\n";
			channel = channel + ":CH0" + (LastAlarmFrame.Channel + 1) + "\n";
			alarmType = alarmType + ":" + typeText;
		}
		String MessageTip = description + channel + alarmType;
		showAlertDialog(title, MessageTip);

	}
	/**
	 * Confirming clears LastAlarmFrame, stops the alarm sound and resets the alarm button. Until a
	 * new alarm arrives, the alarm button then shows the no-alarm toast.
	 */
	private void showAlertDialog(String title, String MessageTip) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(MessageTip)
				.setPositiveButton(
						getResources().getString(R.string.positive),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LastAlarmFrame = null;
								if (mediaPlayerAlarm != null) {
									if (mediaPlayerAlarm.isPlaying()) {
										mediaPlayerAlarm.stop();
									}
								}
								alertBtn.setTextColor(getResources().getColor(R.color.white));
								Drawable img_off = getResources().getDrawable(R.drawable.live_menu_alarm);
								alertBtn.setCompoundDrawablesWithIntrinsicBounds(null,img_off,null,null);
							}
						}).show();
	}
	
	
	// 云台控制：按下发送命令，抬起停止
	private void ExcuteCommand(View btn ,int bg0,int bg1,int action,byte command){
		// Touch-down shows the pressed background and sends the command to the selected tile's
		// player. Touch-up restores the background and sends MD_STOP. Other actions change
		// nothing.
		if(action ==  MotionEvent.ACTION_DOWN){
			btn.setBackgroundResource(bg1);
			canvas[index].player.SetPtzEx(command, 5);
		}else if(action==MotionEvent.ACTION_UP){
			btn.setBackgroundResource(bg0);
			canvas[index].player.SetPtzEx(MD_STOP, 5);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The Back key is always consumed and opens the exit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog();
			flag = true;
		}
		return flag;
	}

	/**
	 * Confirming saves state through back() and then ends the whole process; cancelling only
	 * closes the dialog.
	 */
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.exit));
		builder.setMessage(getResources().getString(R.string.exit_info));
		builder.setPositiveButton(getResources()
				.getString(R.string.positive),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						back();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				});
		builder.setNegativeButton(getResources()
				.getString(R.string.negative),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Saves the options and stores the current device name as "history", which initeValue uses to
	 * select it again on the next start. It stops and releases the alarm player when it is playing
	 * and drops the reference either way, then stops the first 16 prepared tiles on a worker
	 * thread.
	 */
	private void back() {
		isRun = false;
		Option.Save(optionInfo, this);
		if (node != null) {
			Utility.WriteLocal(this, "config.xml", "history", node.getNodeName());
		}
		if (mediaPlayerAlarm != null) {
			if (mediaPlayerAlarm.isPlaying()) {
				mediaPlayerAlarm.stop();
				mediaPlayerAlarm.release();
			}
			mediaPlayerAlarm = null;
		}
		new Thread() {
			public void run() {
				for (int i = 0; i < 16; i++) {
					try {
						if (canvas[i].isPrepared()) {
							Log.w("stop\t", "canvas " + i);
							canvas[i].Stop();
						}
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Returns "Ver " followed by the package's versionName, or an empty string when the lookup
	 * fails.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			version = pi.versionName;
			version = "Ver " + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}


	/**
	 * Reloads options after any child screen. Request 1 with RESULT_OK means a device was picked;
	 * request 1 with RESULT_CANCELED brings lists of edited and deleted positions joined by ":".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen may have changed the device list or the options, so the popup list is
		// refreshed and the options are read again.
		if(deviceListAdapter!=null){
			deviceListAdapter.notifyDataSetChanged();
		}
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].player == null) {
				canvas[i].SetStreamParserType(StreamData.HBGK);
			}
		}
		optionInfo = Option.Read(this);
		if (optionInfo.IsMainEcode) {
			maliu.setBackgroundResource(R.drawable.live_main_select);
		} else {
			maliu.setBackgroundResource(R.drawable.live_sub_select);
		}
		// Applies the reloaded stream choice to every player of the current device, which expects
		// each canvas to already have a player.
		if(node != null){
			for (int i = 0; i < canvas.length; i++) {
				canvas[i].player.MediaStreamType = optionInfo.IsMainEcode ? 0:1; 
			}
		}
		// A device was picked: every playing player is released, and 200 ms later initeValue loads
		// the entry at the new position and initePara fetches and plays it.
		if (data != null && requestCode == 1 && resultCode == RESULT_OK) {
			currenPosition = data.getIntExtra("position", -1);
			Log.e("from", "from ------------>liveList:" + currenPosition);
			for (int i = 0; i < canvas.length; i++) {
				try {
					if (canvas[i] != null) {
						if (!canvas[i].isStop()
								&& canvas[i].player.GetPlayerState() != 0) {
							canvas[i].player.StopandRelease();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			liveMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					initeValue();
					initePara(optionInfo.IsAuto);
				}
			}, 200);
		} else if(data != null && requestCode == 1 && resultCode == RESULT_CANCELED){
				String hadEditString = data.getStringExtra("hadEdit");
				String hadDeleteString = data.getStringExtra("hadDelete");
				boolean isReload = false;	// the edited current device is already reloaded

				System.out.println("fuck you ......." + hadEditString);
				// Edited positions are separated by ':'. If the current position is among them,
				// its players are released and it is reloaded, and isReload prevents a second
				// reload further down.
				if (!"".equals(hadEditString)) {
					String[] temStrings = hadEditString.split(":");
					for (int i = 0; i < temStrings.length; i++) {
						if (currenPosition == Integer.valueOf(temStrings[i])) {
							for (int ii = 0; ii < canvas.length; ii++) {
								try {
									if (canvas[ii] != null) {
										if (!canvas[ii].isStop()
												&& canvas[ii].player.GetPlayerState() != 0) {
											canvas[ii].player.StopandRelease();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							liveMenu.postDelayed(new Runnable() {
								@Override
								public void run() {
									initeValue();
									initePara(optionInfo.IsAuto);
								}
							}, 200);
							isReload = true;
							break;
						}
					}
				}
				if (!"".equals(hadDeleteString)) {
					// With currenPosition 3 and "hadDelete" equal to "1:5", entry 1 moves the
					// position to 2 and entry 5 leaves it there.
					String[] temStrings = hadDeleteString.split(":");
					for (int i = 0; i < temStrings.length; i++) {
						// Deleting the current device clears node and position, so initeValue
						// picks one by history or falls back to entry 0; deleting a row above it
						// moves its position up one.
						if (currenPosition == Integer.valueOf(temStrings[i])) {
							liveDeviceName.setText("");
							node = null;
							currenPosition = -1;
						} else if (Integer.valueOf(temStrings[i]) < currenPosition) {
							currenPosition--;
						}
					}
				}
				if (!isReload) {
					liveMenu.postDelayed(new Runnable() {
						@Override
						public void run() {
							initeValue();
							initePara(optionInfo.IsAuto);
						}
					}, 200);
				}
			} else {
				// Other results: with autoplay on and the current device still listed under the
				// same name and address, tiles that are visible, not played and have a non-zero
				// player state resume on their channels. If the device is gone, its name is
				// cleared. The loading dialog left open by a menu pick is closed.
				boolean isExist = false;
				if (optionInfo.IsAuto) {
					for (int i = 0; i < StreamData.nodeList.size(); i++) {
						if (node != null) {
							if (StreamData.nodeList.get(i).getNodeName()
									.equals(node.getNodeName())
									&& StreamData.nodeList.get(i).getAddress()
									.equals(node.getAddress())) {
								isExist = true;
								break;
							}
						}
					}
					if (isExist) {
						try {
							for (int i = 0; i < optionInfo.playViewTotal; i++) {
								if (canvas[i] != null
										&& canvas[i].player != null
										&& canvas[i].getHeight() != 0
										&& canvas[i].getWidth() != 0
										&& !canvas[i].isPlayed()
										&& canvas[i].player.GetPlayerState() != 0) {
									Log.d("canvas[i]",canvas[i].getHeight()+"-播放的画面-"+canvas[i].getWidth()+"++"+i);
									if (optionInfo.IsAllAuto) {
										canvas[i].Play(firstPlayIndex+i);
									} else {
										if (i == 0) {
											canvas[i].Play(firstPlayIndex+i);
										} else {
											canvas[i].Stop();
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						liveDeviceName.setText("");
					}
				}
				if (definitionPd != null && definitionPd.isShowing()) {
					definitionPd.dismiss();
				}
			}
	}

	@Override
	public void run() {
		count=0;		
	}

	/**
	 * Applies the layout buttons' codes: 257 for single view, 258 for five tiles, 259 for eight
	 * and 260 for sixteen.
	 */
	private Handler viewHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 257:
				// Enlarges the selected tile and keeps currentPlayViewTotal unchanged, so a double
				// tap can return to the grid.
				count = 1;
				fTime = System.currentTimeMillis();
				if (!isSinglePlayView) {
					canvasToOne(index);
					liveSignel.setVisibility(View.GONE);
					seekBarLayout.setVisibility(View.GONE);
					showAndHide.setBackgroundResource(R.drawable.live_show_bg);
				}
				if (index < currentPlayViewTotal) {
					selectCanvas(index);
				} else {
					selectCanvas(0);
				}	
				count=0;
				definitionPd.dismiss();
				break;
			case 258:
				System.out.println(currentPlayViewTotal+"shit..."+isSinglePlayView);
				if (currentPlayViewTotal != 5) {
					if (isSinglePlayView) {
						playHeight = layout.getHeight() + liveSignel.getHeight();
					}
					canvas5();
					currentPlayViewTotal = 5;
					isSinglePlayView = false;
					if (node!=null) {
						if (node.getMaxChannel() > 0) {
							// Clamps the page so that five tiles end at the last channel: 12
							// channels with firstPlayIndex 10 give 7, and fewer than five channels
							// give 0.
							if (firstPlayIndex>node.getMaxChannel()-5) {
									if (node.getMaxChannel()-5<0) {
										firstPlayIndex = 0;
									}else {
										firstPlayIndex = node.getMaxChannel()-5;
								}
							}
						}
						// Tiles 5 and up that are still running are stopped. Tiles 0–4 play
						// according to IsAuto and IsAllAuto; when only the first plays, tile 0
						// takes firstPlayIndex.
						for (int i = 0; i < canvas.length; i++) {
							if (i < node.getMaxChannel()) {
								if (i>4) {
									if(!canvas[i].isStop() && canvas[i].player.GetPlayerState() != 0){
										try {
											canvas[i].Stop();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}else{
									if (optionInfo.IsAuto) {
										if (optionInfo.IsAllAuto) {
											canvas[i].Play(firstPlayIndex+i);
										} else {
											if (i == 0) {
												canvas[i].Play(firstPlayIndex);
											} else {
												try {
													canvas[i].Stop();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
							}
						}
					}
					if (index < currentPlayViewTotal) {
						selectCanvas(index);
					} else {
						selectCanvas(0);
					}
				} else {
					// Already five tiles: from single view with a device, isDoubleClick, called
					// with count 1 and a fresh fTime, takes its double-tap branch and rebuilds the
					// grid. The canvas5 call after it covers the case without a device.
					if (isSinglePlayView) {
						count = 1;
						fTime = System.currentTimeMillis();
						if(node!=null){
							isDoubleClick(index);
						}
						if (currentPlayViewTotal == 5) {
							canvas5();
							isSinglePlayView = false;
						}
						selectCanvas(index);
					}
				}
				definitionPd.dismiss();
				break;
			case 259:
				if (currentPlayViewTotal != 8) {
					if (isSinglePlayView) {
						playHeight = layout.getHeight()
								+ liveSignel.getHeight();
					}
					if (node!=null) {
						if (node.getMaxChannel() > 0) {
							// Same clamp for eight tiles, for example 10 channels with
							// firstPlayIndex 6 give 2.
							if (firstPlayIndex>node.getMaxChannel()-8) {
									if (node.getMaxChannel()-8<0) {
										firstPlayIndex = 0;
									}else {
										firstPlayIndex = node.getMaxChannel()-8;
								}
							}
						}
					}
					
					currentPlayViewTotal = 8;
					isSinglePlayView = false;
					canvas(2, 8);
					if (node!=null) {
						for (int i = 0; i < canvas.length; i++) {
							if (i < node.getMaxChannel()) {
								if (optionInfo.IsAuto) {
									if (optionInfo.IsAllAuto) {
										canvas[i].Play(firstPlayIndex+i);
									} else {
										if (i == 0) {
											canvas[i]
													.Play(firstPlayIndex);
										} else {
											try {
												canvas[i].Stop();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
					if (index < currentPlayViewTotal) {
						selectCanvas(index);
					} else {
						selectCanvas(0);
					}
				} else {
					if (isSinglePlayView) {
						count = 1;
						fTime = System.currentTimeMillis();
						if(node!=null){
							isDoubleClick(index);
						}
						if (currentPlayViewTotal == 8) {
							canvas(2, 8);
							isSinglePlayView = false;
						}
						selectCanvas(index);
					}
				}
				definitionPd.dismiss();
				break;
			case 260:
				if (currentPlayViewTotal != 16) {
					if (isSinglePlayView) {
						playHeight = layout.getHeight()
								+ liveSignel.getHeight();
					}
					
					if (node!=null) {
						if (node.getMaxChannel() > 0) {
							// Same clamp for sixteen tiles, so a device with 1 to 16 channels
							// always starts at 0.
							if (firstPlayIndex>node.getMaxChannel()-16) {
									if (node.getMaxChannel()-16<0) {
										firstPlayIndex = 0;
									}else {
										firstPlayIndex = node.getMaxChannel()-16;
								}
						}
					}
				}
					
					currentPlayViewTotal = 16;
					isSinglePlayView = false;
					canvas16();
					if (node!=null) {
						for (int i = 0; i < canvas.length; i++) {
							if (i < node.getMaxChannel() && i<node.getMaxChannel()&&node.getMaxChannel()!=0) {
								if (optionInfo.IsAuto) {
									if (optionInfo.IsAllAuto) {
										canvas[i].Play(firstPlayIndex+i);
									} else {
										if (i == 0) {
											canvas[i]
													.Play(firstPlayIndex);
										} else {
											try {
												canvas[i].Stop();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
					if (index < currentPlayViewTotal) {
						selectCanvas(index);
					} else {
						selectCanvas(0);
					}
				} else {
					if (isSinglePlayView) {
						count = 1;
						fTime = System.currentTimeMillis();
						if(node!=null){
							isDoubleClick(index);
						}
						if (currentPlayViewTotal == 16) {
							canvas16();
							isSinglePlayView = false;
						}
						selectCanvas(index);
					}
				}
				definitionPd.dismiss();
				break;
			}
			return false;
		}
	});
	/**
	 * Made anew by each getSettingInfo for the current device and reused by setSettingInfo. It is
	 * null until the settings panel is first opened.
	 */
	private DvrSettingCore settingCore;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Writes only when the user lets go, not while dragging, because onProgressChanged does
	 * nothing. The new value is progress + 1, so progress 49 sends 50, and the whole info object
	 * from the last read is sent.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.seek_liandu://亮度
			info.nBright = liandu.getProgress() + 1;
			setSettingInfo();
			break;
		case R.id.seek_baohedu://饱和度
			info.nSaturation = baohedu.getProgress() + 1;
			setSettingInfo();
			break;
		case R.id.seek_duibidu://对比度
			info.nContrast = duibidu.getProgress() + 1;
			setSettingInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so any screen can show the same centred toast with this background and 18sp text; a
	 * new TextView is built on each call.
	 */
	public static void showToast(Context context, String name) {
		TextView tView = new TextView(context);
		tView.setTextSize(18);
		tView.setBackgroundResource(R.drawable.super_toast_bg);
		tView.setText(name);
		Toast toast = new Toast(context);
		toast.setDuration(300);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(tView);
		toast.show();
	}
}
