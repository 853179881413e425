/*
 * Lists the saved devices in a ListView over a copy of StreamData.nodeList and acts on row taps
 * according to state. By default a tap opens HbParameterSetting for that node. The delete menu
 * arms a single delete, which removes the row, rewrites the device XML through SaveRecord and then
 * drops the same index from StreamData.nodeList. Every onResume binds a fresh NodeAdapter over the
 * same list.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.PrireTec.adapter.NodeAdapter;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.Show;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.SaveRecord;

import java.util.ArrayList;
import java.util.List;

public class HbParameterList extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	ListView listView;
	NodeAdapter adapter;
	List<PlayNode> list;
	Context con;
	private ProgressDialog dlgBusy;
	/**
	 * -1 makes a tap open the settings screen and 1 makes it delete the row; onItemClick sets it
	 * back to -1 after any tap.
	 */
	int state = -1;
	boolean isAcMain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_parameter_list);
		con = this;
		dlgBusy = new ProgressDialog(con);
		dlgBusy.setCancelable(false);
		dlgBusy.setMessage(getString(R.string.wait_list));
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.menu_add).setOnClickListener(this);
		findViewById(R.id.menu_iVview).setOnClickListener(this);
		findViewById(R.id.menu_delete).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lvNode);
		isAcMain = getIntent().getBooleanExtra("isAcMain", false);
		// A new ArrayList holding the same PlayNode objects, so a change to a node shows in both
		// lists while adding or removing rows affects only this one.
		list = new ArrayList<PlayNode>();
		if (StreamData.nodeList != null && StreamData.nodeList.size() > 0)
			list.addAll(StreamData.nodeList);
	}

	@Override
	protected void onResume() {
		// Runs on each resume, including the first after onCreate, so the ListView has an adapter
		// and click listener before any tap arrives.
		adapter = new NodeAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.menu_delete:
			// Delete is armed for just the next tap, as in the device list.
			state = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (state == 1) {
			// The row is removed before saving because saveRecordXml writes the list it is given;
			// StreamData.nodeList loses the same index only after the save succeeds.
			PlayNode removed = list.remove(position);
			if (SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list)) {
				Show.toast(this, R.string.delete_success);
				adapter = new NodeAdapter(list, this);
				listView.setAdapter(adapter);
				StreamData.nodeList.remove(position);
			} else {
				// The row comes back, so the list shown keeps matching the saved one.
				list.add(position, removed);
				Show.toast(this, R.string.delete_device_fail);
			}
		} else if (state == 0) {
			if (list.get(position).isFavorite()) {
				list.get(position).setFavorite(false);
			} else {
				list.get(position).setFavorite(true);
			}
			if (SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list)) {
				Show.toast(this, R.string.set_ok);
				StreamData.InitAppData(con);
				StreamData.nodeList = ReadRecord
						.readRecord(StreamData.DeviceXmlname);
				list.clear();
				list.addAll(StreamData.nodeList);
				adapter = new NodeAdapter(list, this);
				listView.setAdapter(adapter);
			} else {
				// The node is shared with StreamData.nodeList, so a failed save turns it back.
				list.get(position).setFavorite(!list.get(position).isFavorite());
				Show.toast(this, R.string.set_fail);
			}
		} else if (state == -1) {
			// 为了设置，所以跳到修改页面
			Intent it = new Intent(con, HbParameterSetting.class);
			it.putExtra("node", list.get(position));
			startActivity(it);
		}
		// Every tap ends back in the open-settings state, whether or not the delete succeeded.
		state = -1;
	}
}
