/*
 * Lists the devices in StreamData.ivPlayNodes and lets the user add them as local play nodes. With
 * the isYDT extra at 0, onCreate marks each row whose strDepart already names a node in
 * StreamData.nodeList. Tapping an unmarked row then builds a PlayNode and appends it to nodeList.
 * Unless the device type is "VV", it also starts a worker thread that records the device in
 * StreamData.addYDTs, rewrites both XML files and registers the device with the stream server.
 * With any other isYDT value, rows show an online indicator and a tap opens HBStreamMediaLive for
 * that position.
 */
package com.PrireTec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.SaveRecord;
import com.Player.Source.TDeviceInfor_HBGK;

public class HbAddShortcut extends Activity implements View.OnClickListener{
	private ListView listView;
	private BaseAdapter adapter;
	private Button back;
	/**
	 * One flag per ivPlayNodes entry, sized when the activity object is built; getView and the
	 * click handler index it by row position, so the flags line up with rows only while that list
	 * keeps this size.
	 */
	private boolean[] isAdd=new boolean[StreamData.ivPlayNodes.size()];
	//是否带有添加设备，即标识是否是用易点通从服务器上拉取的. 0是直接添加，不带有下一步
	private int isYDT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_add_shortcut);
		// Bundle.getInt returns 0 for a missing key, so an intent without isYDT gets the
		// direct-add mode.
		isYDT=this.getIntent().getExtras().getInt("isYDT");
		if(isYDT==0){  //判断该设备于所拉取的设备是否已经存在
			for (int i = 0; i < StreamData.ivPlayNodes.size(); i++) {
				TDeviceInfor_HBGK infor_HBGK = StreamData.ivPlayNodes.get(i);
				for (int j = 0; j < StreamData.nodeList.size(); j++) {
					// Matches by name only and stops at the first hit; e.g. a device whose
					// strDepart is "Gate" is marked if any saved node is named "Gate".
					if(infor_HBGK.strDepart.equals(StreamData.nodeList.get(j).getNodeName())){
						isAdd[i]=true;
						System.out.println("had  add   position"+j);
						break;
					}
				}
			}
		}
		initComponent();
	}
	@SuppressLint("InflateParams")
	public void initComponent(){
		back = (Button) findViewById(R.id.ivback);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.iv_domainlist);
		adapter = new BaseAdapter(){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TDeviceInfor_HBGK infor = StreamData.ivPlayNodes.get(position);
				// A new row is inflated on every call instead of reusing convertView, so each
				// row's icon and indicator start from the layout defaults.
				View view = getLayoutInflater().inflate(R.layout.item_add_shortcut, null);
				TextView name = (TextView) view.findViewById(R.id.domainName);
				name.setText(infor.strDepart);
				TextView channelCount = (TextView) view.findViewById(R.id.channelCount);
				channelCount.setText(getResources().getString(R.string.channelC)+infor.nDevChn);
				ImageView dvrIcon = (ImageView) view.findViewById(R.id.dvrIcon);
				TextView online=(TextView)view.findViewById(R.id.online);
				name.getPaint().setFakeBoldText(true);  
				System.out.println(infor.strDevName);
				if(isYDT==0){   //若不带有下一步界面。即默认从服务器拉取过来的
					online.setVisibility(View.GONE);
					if(isAdd[position]){
						dvrIcon.setImageResource(R.drawable.ivview_hadadd);
					}
				}else {
					online.setVisibility(View.VISIBLE);
					// Status 0 picks the liumeiti_x background; every other status gets
					// liumeiti_y.
					if(infor.status==0){
						online.setBackgroundResource(R.drawable.liumeiti_x);
					}else {
						online.setBackgroundResource(R.drawable.liumeiti_y);
					}
				}
				return view;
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
				return StreamData.ivPlayNodes.size();
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(isYDT==0){
					if(isAdd[position]){
						HbLive4Preview.showToast(HbAddShortcut.this, getResources().getString(R.string.ivview_had));
					}else {
			            final TDeviceInfor_HBGK infor_HBGK = StreamData.ivPlayNodes.get(position);
						boolean isNeed=true;//若是VV设备，不上传服务器
						String vv="";
						String Address ="";
						// Joins four fields with "@@": stream IP, stream port, a third field,
						// device name; the third is strDomain, or a fixed literal when strDomain
						// is null.
						if(infor_HBGK.strDomain==null){
							Address=infor_HBGK.strStreamIP+"@@"+infor_HBGK.nStreamPort+ "@@1.1.1.1@@" + infor_HBGK.strDevName;//IP地址:服务器地址:系统码值:设备别称
						}else {
							Address=infor_HBGK.strStreamIP+"@@"+infor_HBGK.nStreamPort+"@@"+infor_HBGK.strDomain+"@@" + infor_HBGK.strDevName;
						}
						System.out.println(infor_HBGK.vntype+"----------------"+"添加vv名");
						// A "VV" device replaces the third field with "VV_" plus strDevIP, keeps
						// strDevNO for the node and is not uploaded.
						if ("VV".equals(infor_HBGK.vntype)){
							isNeed=false;
							vv=infor_HBGK.strDevNO;
							Address = infor_HBGK.strStreamIP + "@@" + infor_HBGK.nStreamPort+ "@@VV_" + infor_HBGK.strDevIP + "@@" + infor_HBGK.strDevName;//IP地址:服务器地址:系统码值:设备别称
						}
						// The node is named by strDepart, the same value onCreate compares, so it
						// shows as added the next time this screen opens.
						final PlayNode record = new PlayNode(infor_HBGK.strDepart,Address,infor_HBGK.nDevPort,infor_HBGK.strDevUser,infor_HBGK.strDevPwd,true,infor_HBGK.nDevChn,vv);
					    synchronized (StreamData.nodeList) {
					    	StreamData.nodeList.add(record);
					    }
					    // Marking and refreshing here shows the added icon at once and turns a
					    // second tap into the "already added" toast.
					    isAdd[position]=true;
					    adapter.notifyDataSetChanged();
					    if(isNeed){
					    	 new Thread(new Runnable() {
					    	    	@Override
									public void run() {
					    	    		// This runs on a worker thread and changes the shared
					    	    		// lists and XML files outside the UI thread, one tap at a
					    	    		// time and not while the UI thread adds a node.
					    	    		synchronized (StreamData.nodeList) {
					    	    			StreamData.addYDTs.add(infor_HBGK);
					    	    			SaveRecord.saveYDTRecordXml(StreamData.YDTDevice,StreamData.addYDTs);
					    	    			SaveRecord.saveRecordXml(StreamData.DeviceXmlname, StreamData.nodeList);
					    	    		}
					    	    		int ret=0;
					    				// An empty stream IP makes the device IP the server
					    				// address; the stream port is used either way.
					    				if ("".equals(infor_HBGK.strStreamIP)) {
					    					ret = StreamData.tmpHbgkStreamClient.AddDevToServer(infor_HBGK,infor_HBGK.strDevIP, infor_HBGK.nStreamPort, 1);
										}else{
					    					ret = StreamData.tmpHbgkStreamClient.AddDevToServer(infor_HBGK,infor_HBGK.strStreamIP, infor_HBGK.nStreamPort, 1);
					    				}
					    				// A result of zero or less counts as failure; the toast is
					    				// posted through a view because this worker thread may not
					    				// touch the UI. The local node and the saved files are
					    				// kept in both cases.
					    				if(ret <= 0){
											back.post(new Runnable() {
												public void run() {
													HbLive4Preview.showToast(HbAddShortcut.this,getResources().getString(R.string.addtoServerFail));
												}
											});
					    				}else{
					    					System.out.println(ret+"上传服务器成功！！！！");
					    				}
									}
								}).start();
					    }
					}
				}else {
					// Only the row index is passed to HBStreamMediaLive.
					Intent intent=new Intent(HbAddShortcut.this, HBStreamMediaLive.class);
					intent.putExtra("selectPosition", position);
					startActivity(intent);
	            }
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivback:
			finish();
			break;
		default:
			break;
		}
	}
}
