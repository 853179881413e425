/*
 * Shows live video from one device, picked from StreamData.ivPlayNodes by the "selectPosition"
 * extra, one channel at a time on a single canvas that fills the layout. A worker thread reads the
 * canvas state once a second and posts it to the main-thread handler. The handler updates the
 * status text and retries failed connections. It also starts the channel chosen by a horizontal
 * swipe. The pre-draw listener set up by setLand resizes the canvas whenever the layout size
 * changes, for example after rotation, and isRun is the flag the polling thread shares with the UI
 * thread.
 */
package com.PrireTec;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.CanvasInfo;
import com.PrireTec.utils.VideoCanvas;
import com.Player.Source.TDeviceInfor_HBGK;

public class HBStreamMediaLive extends Activity implements View.OnClickListener, View.OnTouchListener {
	private RelativeLayout smLayout, smTop;
	private Button smLiveBack;
	private TextView smLiveState;
	/**
	 * Zero-based channel shown to the user plus one, so channel 0 is titled "(1)"; onTouch keeps
	 * it within 0 to maxChannel - 1.
	 */
	private int playChannel = 0;
	private boolean isRun = true;
	private boolean isLand = false;
	/**
	 * Only ever increased, so a connection failure triggers at most three replays over the
	 * activity's life.
	 */
	private  int reConnectCount=0;
	/**
	 * Together with playWidth, holds the last layout size the pre-draw listener acted on; both
	 * start at 0, so the first non-empty layout always resizes the canvas.
	 */
	private int playHeight;
	private int playWidth;
	private VideoCanvas canvas;
	private CanvasInfo ci;
	private TDeviceInfor_HBGK infor_HBGK;
	private OptionInfo optionInfo;
	private int maxChannel;
	private int selectPosition;
	/**
	 * Created on the main thread while the activity is built, so states posted by the polling
	 * thread are handled on the UI thread, where the views may be touched; codes 1 to 4 are canvas
	 * states, 258 and 259 are posted by this activity.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// 1: 播放中, 2: 已停止, 3: 连接失败, 4: 连接中
			if (msg.what == 1) {
				canvas.setTextVisible(View.GONE);
				canvas.setText(R.string.playing);
			} else if (msg.what == 2) {
				canvas.setTextVisible(View.VISIBLE);
				canvas.setText(R.string.stop);
			}else if(msg.what == 3) {
				canvas.setTextVisible(View.VISIBLE);
				canvas.setText(R.string.connect_fail);
				// Each poll that still reports state 3 uses up one retry of the same channel.
				if (reConnectCount<3) {
					reConnectCount++;
					canvas.Play(playChannel);
				}
			}
			else if (msg.what == 4) {
				canvas.setTextVisible(View.VISIBLE);
				canvas.setText(R.string.connecting);
			}else if (msg.what == 258) {
				HbLive4Preview.showToast(HBStreamMediaLive.this, getResources().getString(R.string.leftRight));
			} else if (msg.what == 259) {
				// Message 259 arrives 500 ms after a swipe stopped the old channel, so the title
				// shows the new one-based number before that channel is played.
				smLiveState.setText(infor_HBGK.strDevName+"("+(playChannel+1)+")");
				canvas.Play(playChannel);
			}
			return false;
		}
	});

	// 滑动手势检测
	private float x1 = 0;
	/**
	 * Along with x1 and y1, holds raw screen coordinates: x1 and y1 are set on ACTION_DOWN, x2 and
	 * y2 on ACTION_UP.
	 */
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_streammedialive);
		Bundle bundle = getIntent().getExtras();
		selectPosition = bundle.getInt("selectPosition");
		// selectPosition must be a valid index into the shared list, or this throws before the
		// canvas is built.
		infor_HBGK = StreamData.ivPlayNodes.get(selectPosition);
		optionInfo = Option.Read(this);
		// The device's channel count is the upper bound for swiping between channels.
		maxChannel = infor_HBGK.nDevChn;
		initComponent();
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					// Loops until isRun turns false, which happens on back, the back button, an
					// interrupt or when the activity is destroyed.
					while (isRun) {
						Message msg = handler.obtainMessage();
						// The canvas state is used directly as the message code, so it must match
						// the 1 to 4 cases in the handler.
						msg.what = canvas.getState();
						handler.sendMessage(msg);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					isRun = false;
				}
			};
		}.start();
		// The swipe hint toast is shown once, 200 ms after start.
		handler.sendEmptyMessageDelayed(258, 200);
	}

	@SuppressWarnings("deprecation")
	private void initComponent() {
		smLayout = (RelativeLayout) findViewById(R.id.smLayout);
		smTop = (RelativeLayout) findViewById(R.id.smTop);
		smLayout.setOnTouchListener(this);
		smLiveBack = (Button) findViewById(R.id.smLiveBack);
		smLiveBack.setOnClickListener(this);

		smLiveState = (TextView) findViewById(R.id.smLiveState);
		smLiveState.setText(infor_HBGK.strDevName+"("+(playChannel+1)+")");
		canvas = new VideoCanvas(0, 0, this, true);
		canvas.SetStreamParserType(StreamData.HBGK);

		ci = new CanvasInfo();
		smLayout.addView(canvas.getView());
		
		// Joins the server address, the server port, a fixed address and the device name with "@@"
		// into the host string handed to Prepare.
		String host = optionInfo.YDTaddress+"@@"+optionInfo.YDTport+"@@1.1.1.1@@"+infor_HBGK.strDevName;
		System.out.println(host + "+" + infor_HBGK.nDevPort + "+" + infor_HBGK.strDevUser);
		canvas.Prepare(infor_HBGK.strDevName, host, infor_HBGK.nDevPort, infor_HBGK.strDevUser, infor_HBGK.strDevPwd,
				optionInfo.IsMainEcode ? 0 : 1);
		canvas.setPlayModel(optionInfo.IsRealTime ? 0:1);
		canvas.setAudioState(false);
		canvas.setScreenScale(optionInfo.IsScreenScale);
		canvas.setIsAudio(false);
		canvas.Play(playChannel);
		// This comes last so the listener sees the canvas already added to smLayout.
		setLand(isLand);
		
		
	}

	/**
	 * Each call puts a pre-draw listener in place of the one of the last call; it resizes the
	 * canvas only when the layout's size has changed, as resizing asks for another layout and frame.
	 */
	private void setLand(boolean isLand) {
		this.isLand = isLand;
		ViewTreeObserver vto = smLayout.getViewTreeObserver();
		vto.removeOnPreDrawListener(landListener);
		landListener = new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (playHeight == smLayout.getHeight() && playWidth == smLayout.getWidth()) {
					return true;
				}
				playHeight = smLayout.getHeight();
				playWidth = smLayout.getWidth();

				canvasToOne();
				selectCanvas();
				return true;
			}
		};
		vto.addOnPreDrawListener(landListener);

	}
	private ViewTreeObserver.OnPreDrawListener landListener;

	/**
	 * Places the one canvas at (0, 0) with the full layout size and records the same bounds in ci;
	 * both branches end with these values, so orientation matters only through playWidth and
	 * playHeight.
	 */
	public void canvasToOne() {
		int w = playWidth;
		int h = playHeight;
		if (!isLand) {
			canvas.setPosition(0, 0);
			canvas.setSize(w, h);
			ci.left = 0;
			ci.right = w;
			ci.top = 0;
			ci.bottom = h;
		} else {
			canvas.setPosition(0, 0);
		}
		canvas.setSize(w, h);
		ci.left = 0;
		ci.right = w;
		ci.top = 0;
		ci.bottom = h;
	}

	public void selectCanvas() {
		canvas.setHightLight(true);
		canvas.getView().bringToFront();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hiding the top bar in landscape lets smLayout grow; setLand then swaps in a fresh
		// listener that resizes the canvas on the next pre-draw.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLand = true;
			// 横屏时隐藏顶部栏
			smTop.setVisibility(View.GONE);
		} else {
			// 其他方向时显示顶部栏
			isLand = false;
			smTop.setVisibility(View.VISIBLE);
		}
		setLand(isLand);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smLiveBack:
			// isRun is cleared before release so the polling thread stops reading the state of a
			// released canvas; a failing release is printed and finish still runs.
			isRun = false;
			try {
				canvas.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getRawX();
			y1 = event.getRawY();
			System.out.println("down:" + x1 + "---" + y1);
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getRawX();
			y2 = event.getRawY();
			System.out.println("up :" + x2 + "---" + y2);
			// A swipe counts only if it moves less than 40 px vertically and more than 100 px
			// horizontally; for example, down at x 500 and up at x 350 gives 500 > 450, so the
			// next channel is chosen.
			if ((Math.abs(y2 - y1) < 40)) {
				if (x1 > (x2+100)) {
					System.out.println("left:////");
					// The channel is changed before the bounds check and restored on overflow;
					// with maxChannel 4 and channel 3, it becomes 4, fails the test, goes back to
					// 3 and shows the "no next" toast.
					playChannel++;
					if (playChannel < maxChannel) {
						try {
							// The old channel is stopped here and the new one is started 500 ms
							// later through message 259 on the handler.
							canvas.Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessageDelayed(259, 500);
					} else {
						playChannel = maxChannel - 1;
						HbLive4Preview.showToast(this, getResources().getString(R.string.nonext));
					}
				} else if (x2 > (x1+100)) {
					System.out.println("right:////");
					playChannel--;
					if (playChannel >= 0){
						try {
							canvas.Stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessageDelayed(259, 500);
					} else {
						playChannel = 0;
						HbLive4Preview.showToast(this, getResources().getString(R.string.noFor));
					}
				}
			}
			break;

		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what lets this listener receive the
		// matching ACTION_UP.
		return true;
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the back button: it stops polling, releases the canvas and
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isRun = false;
			try {
				canvas.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
