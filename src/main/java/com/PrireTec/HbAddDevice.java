/*
 * Lets the user add a device or edit a stored one, either by IP address and port or by a P2P
 * serial that can also be scanned as a code, then writes the whole device list to XML. onCreate
 * fills the form (from the intent's node when editing) and copies StreamData.nodeList into list,
 * and the confirm button runs Save. Save validates the fields. In IP mode it checks for
 * duplicates, adds or updates the node and saves at once. In P2P mode it starts GetVVInfoThread,
 * whose result reaches handler, which builds the address and then does the same duplicate check
 * and save. Address, mPort and maxChannel are set by Save and rewritten by handler before use.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.Show;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.SaveRecord;
import com.Player.Source.TDeviceInfor_HBGK;
import com.zijunlin.Zxing.Demo.AcCode;

import java.util.ArrayList;
import java.util.List;

public class HbAddDevice extends Activity implements android.view.View.OnClickListener {
	private EditText inName, inAddress, inPort, inUser, inPass;
	private Context con;
	/**
	 * True when the intent asked to edit a node; the intent's node and position are then read and
	 * the mode tabs are locked.
	 */
	private boolean isEdit;
	private TextView tvTitle,addressName,IPaddress,p2pCloud,fshi1,fshi3,fshi4,fshi5,fshi6;
	private ImageButton btnCode;
	/**
	 * Index of the edited node in list, read with default 0 and used by list.set when an edit is
	 * saved.
	 */
	private int editPosition;
	/**
	 * In edit mode this is the node from the intent, updated in place; in add mode it is the new
	 * node built on save, kept so a failed save can remove it from list again.
	 */
	private PlayNode node;
	/**
	 * Duplicates are checked against this list, and it replaces StreamData.nodeList on every save
	 * attempt.
	 */
	private List<PlayNode> list;
	 private Button btnsure;//确定按钮;
	 /**
	  * Form values captured by Save; in P2P mode handler later overwrites Address and mPort with
	  * the looked-up values.
	  */
	 String Address, mUserID, mPassword, mShowName, mPort;
	 /**
	  * Channel count stored in the node: 0 in IP mode, nDevChn from the lookup in P2P mode.
	  */
	 int maxChannel;
	 /**
	  * Trimmed text of the address field, kept as the node's VV device name even after handler
	  * replaces Address.
	  */
	 String vv;
	 private TableRow trport;
	 /**
	  * Created on the first P2P save and reused after that; handler dismisses it when the lookup
	  * returns.
	  */
	 ProgressDialog progd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_add_device);
		con = this;
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		inAddress  = (EditText) findViewById(R.id.address); 
		inPort  = (EditText) findViewById(R.id.port);
		inUser  = (EditText) findViewById(R.id.userid);
		inPass  = (EditText) findViewById(R.id.password);
		inName  = (EditText) findViewById(R.id.name);
		String temString1;
		// The default name numbers from the current list size, with two digits below ten: 3 nodes
		// give Device 04, 8 give Device 09, 9 give Device 10.
		if (StreamData.nodeList.size()<9) {
			temString1 = "Device 0"+(StreamData.nodeList.size()+1);
		}else {
			temString1 = "Device "+(StreamData.nodeList.size()+1);
		}
		inName.setText(temString1);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnCode = (ImageButton) findViewById(R.id.btnCode);
		fshi1 = (TextView) findViewById(R.id.fshi1);
 		addressName = (TextView) findViewById(R.id.addressName);
		fshi3 = (TextView) findViewById(R.id.fshi3);
		fshi4 = (TextView) findViewById(R.id.fshi4);
		fshi5 = (TextView) findViewById(R.id.fshi5);
		fshi6 = (TextView) findViewById(R.id.fshi6);
		
		fshi1.getPaint().setFakeBoldText(true);
		fshi3.getPaint().setFakeBoldText(true);
		fshi4.getPaint().setFakeBoldText(true);
		fshi5.getPaint().setFakeBoldText(true);
		fshi6.getPaint().setFakeBoldText(true);
		addressName.getPaint().setFakeBoldText(true);

		p2pCloud = (TextView) findViewById(R.id.p2pCloud);
		p2pCloud.getPaint().setFakeBoldText(true);
		IPaddress = (TextView) findViewById(R.id.IPaddress);
		IPaddress.getPaint().setFakeBoldText(true);
		IPaddress.setOnClickListener(this);
		p2pCloud.setOnClickListener(this);
		trport=(TableRow) findViewById(R.id.trport);
		btnCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HbAddDevice.this, AcCode.class);
				startActivityForResult(intent, 0);
			}
		});
		
		btnsure = (Button) findViewById(R.id.btnsure);

		if (isEdit) {
			findViewById(R.id.chose_add_layout).setVisibility(View.GONE);
			node = (PlayNode) getIntent().getSerializableExtra("node");
			editPosition = getIntent().getIntExtra("position", 0);
			// Addresses holding @@ are the composed ones that handler builds for P2P devices, so
			// such nodes show their serial and open in P2P mode.
			if (node.getAddress().contains("@@")) {
				inAddress.setText(node.getVvDeviceName());
				isP2P = true;
			}else {
				inAddress.setText(node.getAddress());
				isP2P = false;
			}
			inPort.setText(String.valueOf(node.getPort()));
			inUser.setText(node.getUserName());
			inPass.setText(node.getPasswrod());
			inName.setText(node.getNodeName());
			
			tvTitle.setText(R.string.edit);
			if (node.getAddress().contains("@@")) {
				addressName.setText(R.string.device_serial);
				btnCode.setVisibility(View.VISIBLE);
				p2pCloud.setBackgroundResource(R.drawable.big_line_bg);
				IPaddress.setBackgroundResource(R.drawable.small_line_bg);
				p2pCloud.setTextColor(getResources().getColor(R.color.black));
				IPaddress.setTextColor(getResources().getColor(R.color.gray));
			}else {
				addressName.setText(R.string.device_address);
				IPaddress.setBackgroundResource(R.drawable.big_line_bg);
				p2pCloud.setBackgroundResource(R.drawable.small_line_bg);
				btnCode.setVisibility(View.GONE);
				trport.setVisibility(View.VISIBLE);
				IPaddress.setTextColor(getResources().getColor(R.color.black));
				p2pCloud.setTextColor(getResources().getColor(R.color.gray));
			}
			// The mode cannot be switched while editing.
			IPaddress.setEnabled(false);
			p2pCloud.setEnabled(false);
			// A non-empty VV name overrides the address text set above, for IP nodes as well.
			if (!"".equals(node.getVvDeviceName())) {
				inAddress.setText(node.getVvDeviceName());
			}
			// For nodes where isYDTC holds, every input is locked and the confirm button only
			// closes the screen.
			if(node.isYDTC()){
				inAddress.setEnabled(false);
				inName.setEnabled(false);
				inPass.setEnabled(false);
				inPort.setEnabled(false);
				inUser.setEnabled(false);
				btnCode.setEnabled(false);
			}
		} 
		// 返回
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isEdit){
					if(node.isYDTC()){
						HbAddDevice.this.finish();
					}else{
						Save();
					}
				}else {
					Save();
				}
				
			}
		});	
		
		// The copy is taken once here; Save and handler work on it and assign it back to
		// StreamData.nodeList.
		list = new ArrayList<PlayNode>();
		list.addAll(StreamData.nodeList);
	}
	
	/**
	 * Validation runs name, then address, then port; each failure focuses the field, shows a toast
	 * and returns without saving.
	 */
	private void Save(){
		Address = inAddress.getText().toString().trim();
		mUserID = inUser.getText().toString();
		mPassword = inPass.getText().toString();
		mShowName = inName.getText().toString();
		mPort = inPort.getText().toString().trim();

		
		maxChannel = 0;
		vv = Address;
		if (mShowName.trim().length() == 0){
			inName.requestFocus();
			Show.toast(con, R.string.username_erro);
			return;
			}
		if (Address.trim().length() == 0){
			inAddress.requestFocus();
			if (isP2P) {
				Show.toast(con, R.string.input_not_empty_serial);
			}else {
				Show.toast(con, R.string.input_not_empty_address);
			}
			
			return;
		}						
		// A P2P device needs no typed port, so -1 is kept until handler replaces it with the port
		// from the lookup.
		if (mPort.length() == 0){
			if (isP2P) {
				mPort="-1";
			}else {
				inPort.requestFocus();
				Show.toast(con, R.string.input_not_empty_port);
				return;
				}
			}					
			// P2P saves finish asynchronously, and the progress dialog stays up until handler
			// runs.
			if (isP2P) {
				if (progd==null) {
					progd = new ProgressDialog(this);
				}
				progd.show();
				new GetVVInfoThread(Address).start();
			}else {		
	    	System.out.println("Add Address type::::  "+Address);
	    	// Only new nodes are checked: a name already in list, or the same address with the
	    	// same port, is refused.
	    	if(!isEdit){
	    		for (int i = 0; i < list.size(); i++) {
	    			PlayNode tmprecord = list.get(i);
	    			if(tmprecord.getNodeName().equals(mShowName)){
	    				inName.requestFocus();
	    				Show.toast(con, R.string.name_repeat);
	    				return;
	    			}
		    		if(tmprecord.getAddress().equals(Address)
		    				   &&tmprecord.getPort()==Integer.valueOf(mPort)){
		    			inName.requestFocus();
	    				Show.toast(con, R.string.device_exsit);
	    				return;
		    			}
	    				}
	    				// In IP mode vv equals Address, so the VV name holds the address too.
	    				node = new PlayNode(mShowName, Address,
		    					Integer.parseInt(mPort), mUserID, mPassword, false, maxChannel, vv);
	    				list.add(node);
	    				StreamData.nodeList = list;   		
					}else {
	    				node.setNodeName(mShowName);
	    				node.setAddress(Address);
	    				node.setPort(Integer.parseInt(mPort));
	    				node.setMaxChannel(maxChannel);
	    				node.setUserName(mUserID);
	    				node.setVvDeviceName(vv);
	    				node.setPasswrod(mPassword);
	    				// The node is updated in place and also set back at editPosition.
	    				list.set(editPosition, node);
	    				StreamData.nodeList = list;
					}
	    			// The list is always assigned to StreamData.nodeList before the save is
	    			// attempted. If the XML save fails, the screen stays open and says so; an edit
	    			// stays in the in-memory list, and a new node leaves it again, so a retry is not
	    			// refused as a duplicate of itself.
	    			if (SaveRecord.saveRecordXml(
	    					StreamData.DeviceXmlname, list)) {
	    				Show.toast(con, R.string.save_success);
	    					HbAddDevice.this.finish();
					} else {
						if (!isEdit) list.remove(node);
						Show.toast(con, R.string.set_fail);
					}
			}
	}
	void saveP2P(){
		new GetVVInfoThread(Address).start();
		

	}
	
	void saveAddress(){
		
	}
	
	/**
	 * Back finishes the screen, and the key is still passed on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The request code is not checked; the scanner is the only activity started for a result
	    // here.
	    if (resultCode == RESULT_OK)
	    {
	      Bundle bundle = data.getExtras();
	      String result = bundle.getString("resultCode");
	      // The serial is whatever follows "chtml?sn=" in the scanned text, or the whole text when
	      // that marker is missing. The default user and password are filled in together with the
	      // serial.
	      int mark = result.indexOf("chtml?sn=");
	      String deviceNumber = mark < 0 ? result : result.substring(mark + 9, 
	        result.length());
	      System.out.println(result+"+解析+"+deviceNumber);
	      inUser.setText("admin");
	      inPass.setText("888888");
	      inAddress.setText(deviceNumber);
	      return;
	  }
	 }
	 private boolean isP2P = true;
	/**
	 * Tab clicks switch between P2P and IP mode: P2P clears and hides the port and shows the scan
	 * button, IP shows the port row. isP2P then decides which path Save takes.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.p2pCloud:
			inPort.setText("");
			trport.setVisibility(View.GONE);
			btnCode.setVisibility(View.VISIBLE);
			addressName.setText(R.string.device_serial);
			isP2P = true;
			p2pCloud.setBackgroundResource(R.drawable.big_line_bg);
			IPaddress.setBackgroundResource(R.drawable.small_line_bg);
			p2pCloud.setTextColor(getResources().getColor(R.color.black));
			IPaddress.setTextColor(getResources().getColor(R.color.gray));
			break;
		case R.id.IPaddress:
			trport.setVisibility(View.VISIBLE);
			btnCode.setVisibility(View.GONE);
			addressName.setText(R.string.device_address);
			isP2P = false;
			IPaddress.setBackgroundResource(R.drawable.big_line_bg);
			p2pCloud.setBackgroundResource(R.drawable.small_line_bg);
			IPaddress.setTextColor(getResources().getColor(R.color.black));
			p2pCloud.setTextColor(getResources().getColor(R.color.gray));
			break;

		default:
			break;
		}
		
	}
	/**
	 * Written by GetVVInfoThread and read by handler; the thread assigns it before sending the
	 * message, so handler sees the finished lookup.
	 */
	private TDeviceInfor_HBGK tmpTDeviceInfor_HBGK = null;
	// Looks up the device info for the serial in the background, then hands over to handler
	class GetVVInfoThread extends Thread {
		private String Address;
		public GetVVInfoThread(String Address) {
			this.Address = Address;
		}

		/**
		 * GetVVGNChannelNum runs off the UI thread. The empty message brings control back to the
		 * main thread, where handler was created along with the activity.
		 */
		public void run() {
			tmpTDeviceInfor_HBGK = StreamData.tmpHbgkStreamClient
					.GetVVGNChannelNum(Address, 1);
			handler.sendEmptyMessage(0);
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A zero or negative channel count stops the save with a toast, and -16 and -21 each
			// get their own message.
			progd.dismiss();
			// A lookup that returns nothing (no server answer) stores nothing, as a failed one.
			if (tmpTDeviceInfor_HBGK == null) {
				Show.toast(con, R.string.add_fail);
				return;
			} else {
				if (tmpTDeviceInfor_HBGK.nDevChn == -16 ) {
					Show.toast(con, R.string.noPower);
					return;
				} else if (tmpTDeviceInfor_HBGK.nDevChn == -21) {
					Show.toast(con, R.string.device_unexsit);
					return;
				} else if (tmpTDeviceInfor_HBGK.nDevChn <=0) {
					Show.toast(con, R.string.add_fail);
					return;
				} else {
					// A positive channel count is accepted, and the stream port from the lookup
					// replaces the -1 set by Save.
					maxChannel = tmpTDeviceInfor_HBGK.nDevChn;
					mPort = String.valueOf(tmpTDeviceInfor_HBGK.nDevPort);
					if (tmpTDeviceInfor_HBGK.strDomain == null) {
						Address = tmpTDeviceInfor_HBGK.strStreamIP + "@@"
								+ tmpTDeviceInfor_HBGK.nStreamPort + "@@" + "1.1.1.1"
								+ "@@" + tmpTDeviceInfor_HBGK.strDevName;
					} else {
						Address =tmpTDeviceInfor_HBGK.strStreamIP
								+ "@@" + tmpTDeviceInfor_HBGK.nStreamPort
								+ "@@" + tmpTDeviceInfor_HBGK.strDomain
								+ "@@" + tmpTDeviceInfor_HBGK.strDevName;
					}
					// For vntype VV the domain slot becomes VV_ plus the device IP, replacing the
					// value chosen above.
					if ("VV".equals(tmpTDeviceInfor_HBGK.vntype)) {
						Address = tmpTDeviceInfor_HBGK.strStreamIP
								+ "@@" + tmpTDeviceInfor_HBGK.nStreamPort
								+ "@@" + "VV_" + tmpTDeviceInfor_HBGK.strDevIP + "@@"
								+ tmpTDeviceInfor_HBGK.strDevName;
					}
					// For vntype GN the device is also passed to AddDevToServer, with the device
					// IP when the stream IP is empty and the stream IP otherwise; its result is
					// not checked.
					if ("GN".equals(tmpTDeviceInfor_HBGK.vntype)) {
						if ("".equals(tmpTDeviceInfor_HBGK.strStreamIP)) {
							StreamData.tmpHbgkStreamClient
									.AddDevToServer(tmpTDeviceInfor_HBGK,
											tmpTDeviceInfor_HBGK.strDevIP,
											tmpTDeviceInfor_HBGK.nStreamPort, 1);
						} else {
							StreamData.tmpHbgkStreamClient
									.AddDevToServer(tmpTDeviceInfor_HBGK,
											tmpTDeviceInfor_HBGK.strStreamIP,
											tmpTDeviceInfor_HBGK.nStreamPort, 1);
						}
					}
				}

			}


			// From here the steps repeat Save's IP path, using the looked-up Address, port and
			// channel count, while vv keeps the typed serial.
			if (!isEdit) {
			for (int i = 0; i < list.size(); i++) {
				PlayNode tmprecord = list.get(i);
				if(tmprecord.getNodeName().equals(mShowName)){
					inName.requestFocus();
					Show.toast(con, R.string.name_repeat);
					return;
				}
	    		if(tmprecord.getAddress().equals(Address)
	    				   &&tmprecord.getPort()==Integer.valueOf(mPort)){
	    			inName.requestFocus();
					Show.toast(con, R.string.device_exsit);
    				return;
				}
			}
			 node = new PlayNode(mShowName, Address,
			Integer.parseInt(mPort), mUserID, mPassword, false, maxChannel,vv);
			list.add(node);
			StreamData.nodeList = list;
			} else {
				node.setNodeName(mShowName);
				node.setAddress(Address);
				node.setPort(Integer.parseInt(mPort));
				node.setMaxChannel(maxChannel);
				node.setUserName(mUserID);
				node.setVvDeviceName(vv);
				node.setPasswrod(mPassword);
				list.set(editPosition, node);
				StreamData.nodeList = list;
			}
			// A failed save keeps the screen open, as in Save.
			if (SaveRecord.saveRecordXml(
					StreamData.DeviceXmlname, list)) {
				Show.toast(con, R.string.save_success);
				HbAddDevice.this.finish();
			} else {
				if (!isEdit) list.remove(node);
				Show.toast(con, R.string.set_fail);
			}
			
	};
	};
}
