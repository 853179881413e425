/*
 * Logs in to one of two account systems and loads the account's devices into the shared
 * StreamData.ivPlayNodes list. Two tabs, tracked by isYDT, switch between them. The first needs
 * only a name and password; the second also needs a server address and port. Each tab's fields are
 * filled from OptionInfo and saved back to it. loginType runs the login on a worker thread through
 * the shared stream client and copies each returned device. It reports through handler codes 12 to
 * 15, which close the progress dialog and either open HbAddShortcut or show a failure toast.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;
import com.PrireTec.entity.StreamData;
import com.Player.Source.TDeviceInfor_HBGK;

import java.io.UnsupportedEncodingException;

public class HBYDTLogin extends Activity implements View.OnClickListener {
	private Button ydtBack;
	private TextView ydtLogin, onediantongxixi, liumeitixixi;
	private EditText serverPort, name, serverAddress, password;
	/**
	 * True selects the name-and-password tab and sends login type 0; false selects the
	 * address-and-port tab and sends type 1.
	 */
	private boolean isYDT = true;
	private TableRow show01, show02;
	private ProgressDialog pd;
	/**
	 * Runs on the main thread: codes 10 and 11 come from tab clicks, and 12 to 15 come from the
	 * login worker.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {

			switch (message.what) {
			case 10:
				liumeitixixi.setBackgroundResource(R.drawable.liumeitixixi);
				onediantongxixi.setBackgroundResource(android.R.color.transparent);
				show01.setVisibility(View.GONE);
				show02.setVisibility(View.GONE);
				// Each tab keeps its own saved credentials: YDTName and YDTPassword for the first,
				// YDTMName and YDTMPassword for the second.
				name.setText(optionInfo.YDTName);
				password.setText(optionInfo.YDTPassword);
				break;
			case 11:
				onediantongxixi.setBackgroundResource(R.drawable.onediantongxixi);
				liumeitixixi.setBackgroundResource(android.R.color.transparent);
				show01.setVisibility(View.VISIBLE);
				show02.setVisibility(View.VISIBLE);
				serverAddress.setText(optionInfo.YDTaddress);
				serverPort.setText(optionInfo.YDTport);
				name.setText(optionInfo.YDTMName);
				password.setText(optionInfo.YDTMPassword);
				break;
			case 12:
				pd.dismiss();
				// Even after a successful login the list may be empty, which is reported as a
				// failure; arg1 carries the login type (0 or 1) as the int "isYDT" extra.
				if (StreamData.ivPlayNodes.size() > 0) {
					Intent i = new Intent(HBYDTLogin.this, HbAddShortcut.class);
					i.putExtra("isYDT", message.arg1);
					startActivityForResult(i, 257);
				} else {
					HbLive4Preview.showToast(HBYDTLogin.this, getResources().getString(R.string.get_device_info_failed));
				}
				break;
			// Code 13 is a general failure, 14 a wrong password (ret -2), and 15 an account with
			// no devices (ret 0).
			case 13:
				pd.dismiss();
				HbLive4Preview.showToast(HBYDTLogin.this, getResources().getString(R.string.get_device_info_failed));
				break;
			case 14:
				pd.dismiss();
				HbLive4Preview.showToast(HBYDTLogin.this, getResources().getString(R.string.passworderro));
				break;
			case 15:
				pd.dismiss();
				HbLive4Preview.showToast(HBYDTLogin.this, getResources().getString(R.string.account_no_device));
				break;
			default:
				break;
			}
			return false;
		}
	});
	private OptionInfo optionInfo;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_ydtlogin);
		optionInfo = Option.Read(this);
		// The dialog cannot be cancelled by the user; every outcome of loginType posts a code from
		// 12 to 15, and each of those dismisses it.
		pd = new ProgressDialog(this);// 查询中，进度窗口
		pd.setCancelable(false);
		pd.setTitle(R.string.wait_list);
		initComponent();
	}

	private void initComponent() {
		this.show01 = (TableRow) findViewById(R.id.show01);
		this.show02 = (TableRow) findViewById(R.id.show02);

		this.onediantongxixi = (TextView) findViewById(R.id.onediantongxixi);
		this.liumeitixixi = (TextView) findViewById(R.id.liumeitixixi);
		this.ydtLogin = (TextView) findViewById(R.id.ydtLogin);
		this.ydtBack = (Button) findViewById(R.id.ydtBack);
		this.ydtLogin.setOnClickListener(this);
		this.ydtBack.setOnClickListener(this);
		TextView t00 = (TextView) findViewById(R.id.t00);
		TextView t0 = (TextView) findViewById(R.id.t0);
		TextView t1 = (TextView) findViewById(R.id.t1);
		TextView t2 = (TextView) findViewById(R.id.t2);
		t1.getPaint().setFakeBoldText(true);
		t2.getPaint().setFakeBoldText(true);
		t0.getPaint().setFakeBoldText(true);
		t00.getPaint().setFakeBoldText(true);
		// 服务器地址
		this.serverAddress = (EditText) findViewById(R.id.iv_address);
		// 端口
		this.serverPort = (EditText) findViewById(R.id.iv_port);
		// 密码
		this.password = (EditText) findViewById(R.id.iv_password);
		// 用户名
		this.name = (EditText) findViewById(R.id.iv_name);
		// The fields start with the first tab's saved values, matching isYDT's initial value of
		// true.
		name.setText(optionInfo.YDTName);
		password.setText(optionInfo.YDTPassword);
		serverAddress.setText(optionInfo.YDTaddress);
		serverPort.setText(optionInfo.YDTport);
		onediantongxixi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点开了一点通系统
				if (!isYDT) {
					isYDT = true;
					handler.sendEmptyMessage(10);
				}
			}
		});
		liumeitixixi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点开了流媒体系统
				if (isYDT) {
					isYDT = false;
					handler.sendEmptyMessage(11);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ydtBack:
			setResult(RESULT_CANCELED);
			this.finish();
			break;
		case R.id.ydtLogin:
			if (isYDT) {
				// 一点通登录
				if (!"".equals(name.getText().toString().trim()) && !"".equals(password.getText().toString().trim())) {
					optionInfo.YDTName = name.getText().toString().trim();
					optionInfo.YDTPassword = password.getText().toString().trim();
					Option.Save(optionInfo, this);
					pd.show();
					// 获取DVR设备列表
					loginType("", "", optionInfo.YDTName, optionInfo.YDTPassword, 0);
				} else {
					HbLive4Preview.showToast(this, getResources().getString(R.string.ivview_notnull));
				}
			} else {
				// Address and port are checked and stored trimmed, so an all-space one is refused.
				if (!"".equals(serverAddress.getText().toString().trim()) && !"".equals(serverPort.getText().toString().trim())
						&& !"".equals(name.getText().toString().trim()) && !"".equals(password.getText().toString().trim())) {
					// 流媒体登录
					optionInfo.YDTaddress = serverAddress.getText().toString().trim();
					optionInfo.YDTport = serverPort.getText().toString().trim();
					optionInfo.YDTMName = name.getText().toString().trim();
					optionInfo.YDTMPassword = password.getText().toString().trim();
					Option.Save(optionInfo, this);
					pd.show();
					loginType(optionInfo.YDTaddress, optionInfo.YDTport, optionInfo.YDTMName, optionInfo.YDTMPassword, 1);
				} else {
					HbLive4Preview.showToast(this, getResources().getString(R.string.ivview_notnull1));
				}
			}
		default:
			break;
		}
	}

	/**
	 * Returns at once; the network calls run on a new thread, and the outcome comes back only as a
	 * handler message.
	 */
	private void loginType(final String address, final String port, final String name, final String password, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				int ret;
				if (type == 0) {
					ret = StreamData.tmpHbgkStreamClient.GetYidianTongList(name, password);
				} else {
					// A non-numeric port is a general failure, so a message still closes the
					// progress dialog.
					try {
						ret = StreamData.tmpHbgkStreamClient.GetStreamServerList(address, Integer.valueOf(port), name, password);
					} catch (NumberFormatException e) {
						ret = -1;
					}
				}
				System.out.println(name + "::" + "结果+++" + ret);
				// Return codes: above 0 means success, 0 means no device, -2 means wrong password,
				// and anything else is a general failure.
				if (ret > 0) {// success
					// The list is cleared before it is refilled, so devices from an earlier login
					// never mix with the new ones.
					StreamData.ivPlayNodes.clear();
					while (true) {
						// Devices are read one at a time for the same login type until the client
						// returns null, which ends the loop and posts code 12.
						TDeviceInfor_HBGK node = StreamData.tmpHbgkStreamClient.GetNextDevice(type);
						if (node == null) {
							Message msg = handler.obtainMessage();
							msg.arg1 = type;
							msg.what = 12;
							handler.sendMessage(msg);
							break;
						} else {
							StreamData.ivPlayNodes.add(copyObject(type == 0, node));
						}
					}
				} else {
					StreamData.ivPlayNodes.clear();
					if (ret == 0) {
						handler.sendEmptyMessage(15);
					} else if (ret == -2) {
						handler.sendEmptyMessage(14);
					} else {
						handler.sendEmptyMessage(13);
					}
				}

			}
		}).start();
	}

	/**
	 * Builds a new device object field by field. For the first system only, strDepart is re-read
	 * by encoding it as GB2312 and decoding the bytes as UTF-8; if that encoding is unavailable,
	 * the original text is kept.
	 */
	private TDeviceInfor_HBGK copyObject(boolean isYDT, TDeviceInfor_HBGK node) {
		TDeviceInfor_HBGK copy = new TDeviceInfor_HBGK();
		copy.strSvrID = node.strSvrID;
		if (isYDT) {
			try {
				copy.strDepart = new String(node.strDepart.getBytes("gb2312"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				copy.strDepart = node.strDepart;
				e.printStackTrace();
			}
		} else {
			copy.strDepart = node.strDepart;
		}
		copy.strDevName = node.strDevName;
		copy.strDevIP = node.strDevIP;
		copy.strDevUser = node.strDevUser;
		copy.strDevPwd = node.strDevPwd;
		copy.status = node.status;
		copy.nDevChn = node.nDevChn;
		copy.nDevPort = node.nDevPort;
		copy.nDevType = node.nDevType;
		copy.strDomain = node.strDomain;
		copy.udpIP = node.udpIP;
		copy.vntype = node.vntype;
		copy.nMediaPort = node.nMediaPort;
		copy.strStreamIP = node.strStreamIP;
		copy.nStreamPort = node.nStreamPort;
		copy.nFvPort = node.nFvPort;
		copy.mapPort = node.mapPort;
		copy.strDevNO = node.strDevNO;
		return copy;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key cancels like the back button, and the event is still passed on to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
