/*
 * Shows the saved play nodes and returns the user's choice to the calling screen. onResume copies
 * StreamData.nodeList into `list`. Outside edit mode, a tap finishes with RESULT_OK and the row
 * position, while back finishes with RESULT_CANCELED and the hadEdit and hadDelete strings. In
 * edit mode the tap's action depends on `state`, which the delete menu button sets and every edit
 * tap resets: delete with confirmation, toggle favourite, or open HbAddDevice to edit the node.
 * ivHandler turns numbered messages into toasts, progress dialog changes and a start of
 * HbAddShortcut.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.PrireTec.adapter.NodeAdapter;
import com.PrireTec.entity.Option;
import com.PrireTec.entity.OptionInfo;
import com.PrireTec.entity.PlayNode;
import com.PrireTec.entity.Show;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.SaveRecord;

import java.util.ArrayList;
import java.util.List;

public class HbDeviceList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	List<PlayNode> list;
	ListView listView;
	NodeAdapter adapter;
	ImageButton menu_add, menu_delete;
	View layoutMenu;
	/**
	 * Action for the next edit-mode tap: 1 deletes, 0 toggles favourite, -1 opens the editor;
	 * editClick resets it to -1.
	 */
	int state = -1;
	Context con;
	private PopupWindow loginPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_device_list);

		info = Option.Read(this);
		con = this;
		// The user cannot cancel it; ivHandler codes 1, 2, 4 and 5 dismiss it, and code 3 only
		// changes its title.
		dlgBusy = new ProgressDialog(con);
		dlgBusy.setCancelable(false);
		dlgBusy.setMessage(getString(R.string.wait_list));
		MenuListener menuListener = new MenuListener();
		findViewById(R.id.btnBack).setOnClickListener(this);
		edit = ((Button) findViewById(R.id.btnEdit));
		edit.setOnClickListener(this);
		menu_add = (ImageButton) findViewById(R.id.menu_add);
		menu_add.setOnClickListener(menuListener);
		menu_delete = (ImageButton) findViewById(R.id.menu_delete);
		menu_delete.setOnClickListener(menuListener);
		layoutMenu = findViewById(R.id.layout_menu);
		listView = (ListView) findViewById(R.id.lvNode);
		selectBG(0);
	}

	@Override
	protected void onResume() {
		// A fresh list on each resume, but ArrayList copying holds the same PlayNode objects, so
		// changing a node's fields also changes the one in nodeList. A null or empty nodeList
		// gives an empty list.
		list = new ArrayList<PlayNode>();
		if (StreamData.nodeList != null && StreamData.nodeList.size() > 0){
			list.addAll(StreamData.nodeList);
		}
		adapter = new NodeAdapter(list, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		super.onResume();
	}
	

	class MenuListener implements View.OnClickListener {
		public void onClick(View v) {
			// Highlights the pressed menu button before acting on it.
			selectBG(v.getId());
			switch (v.getId()) {
			case R.id.menu_add:
				HbDeviceList.this.startActivity(new Intent(HbDeviceList.this,HbAddDevice.class));
				break;
			case R.id.menu_delete:
				state = 1;
				break;
			default:
				break;
			}
		}
	}

	private OptionInfo info;
	private ProgressDialog dlgBusy;
	private Button edit;
	boolean isEdit = false;
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			Intent intent = new Intent(this,HbLive4Preview.class);
			// Both strings hold positions joined by ":"; e.g. deleting row 2 and then row 0 gives
			// hadDelete "2:0", each index taken from the list as it stood at that deletion.
			intent.putExtra("hadEdit", hadEdit);
			intent.putExtra("hadDelete", hadDelete);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btnEdit:
			if (isEdit) {
				isEdit = false;
				edit.setBackgroundResource(R.drawable.hb_edit);
				layoutMenu.setVisibility(View.GONE);
			} else {
				isEdit = true;
				edit.setBackgroundResource(R.drawable.hb_ok);
				layoutMenu.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
	void selectBG(int viewId) {
		if (viewId == R.id.menu_add) {
			menu_add.setBackgroundResource(R.drawable.toolbox_gray_background);
			menu_delete.setBackgroundDrawable(null);
		} else if (viewId == R.id.menu_delete) {
			menu_add.setBackgroundDrawable(null);
			menu_delete.setBackgroundResource(R.drawable.toolbox_gray_background);
		} else {
			menu_add.setBackgroundDrawable(null);
			menu_delete.setBackgroundDrawable(null);
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's key code, sets the same result as the back button, then still passes
		// the key to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 常规返回键
			Intent intent = new Intent(this,HbLive4Preview.class);
			intent.putExtra("hadEdit", hadEdit);
			intent.putExtra("hadDelete", hadDelete);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Blocks a second tap from finishing the activity twice with RESULT_OK.
	 */
	private boolean donoClickTwo=true;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isEdit) {
			// editClick runs first; for a delete it only opens the dialog, so the position below
			// is recorded even if that delete is then cancelled.
			editClick(position);
			// Only nodes whose isYDTC is false are recorded; e.g. edit taps on rows 1 and 3 give
			// hadEdit "1:3".
			if (!list.get(position).isYDTC()) {
				if ("".equals(hadEdit)) {
					hadEdit=String.valueOf(position);
				}else {
					hadEdit=hadEdit+":"+String.valueOf(position);
				}
			}
		} else {
				// The flag is never set back, since the activity finishes after the first tap.
				if (donoClickTwo) {
					donoClickTwo=false;
					Intent it = new Intent(con, HbLive4Preview.class);
					it.putExtra("position", position);
					setResult(RESULT_OK, it);
					finish();
				}
		}
	}
	private String hadEdit="";
	private String hadDelete="";
	public void editClick(final int position) {
		if (state == 1) {
			new AlertDialog.Builder(con).setTitle(R.string.delete).setMessage(getString(R.string.delete_message))
					.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The name is read before removal because it is needed afterwards to
							// find the matching YDT record.
							String temName = list.get(position).getNodeName();
							// The row leaves the copy first and comes back if the save fails;
							// hadDelete, the YDT records and nodeList change only once it is
							// saved, so a failed save leaves everything as it was.
							PlayNode removed = list.remove(position);
							if (SaveRecord.saveRecordXml(StreamData.DeviceXmlname,list)) {
								if ("".equals(hadDelete)) {
									hadDelete=String.valueOf(position);
								}else {
									hadDelete=hadDelete+":"+String.valueOf(position);
								}
								// Removes only the first YDT record whose strDevName equals the
								// deleted node name, then rewrites the YDT file.
								for (int i = 0; i < StreamData.addYDTs.size(); i++) {
									if (temName.equals(StreamData.addYDTs.get(i).strDevName)) {
										StreamData.addYDTs.remove(i);
										break;
									}
								}
								SaveRecord.saveYDTRecordXml(StreamData.YDTDevice,StreamData.addYDTs);
								Show.toast(HbDeviceList.this, R.string.delete_success);
								adapter = new NodeAdapter(list, HbDeviceList.this);
								listView.setAdapter(adapter);
								// Relies on list and nodeList holding the same nodes in the same
								// order, as the copy made in onResume leaves them.
								StreamData.nodeList.remove(position);
							} else {
								list.add(position, removed);
								Show.toast(HbDeviceList.this, R.string.delete_device_fail);
							}
						}
					}).setNegativeButton(R.string.negative, null).show();
		} else if (state == 0) {
			// list shares node objects with nodeList, so the toggle lands there as well; if the
			// save fails, the flag stays toggled in memory.
			if (list.get(position).isFavorite()) {
				list.get(position).setFavorite(false);
			} else {
				list.get(position).setFavorite(true);
			}

			if (SaveRecord.saveRecordXml(StreamData.DeviceXmlname, list)) {
				Show.toast(HbDeviceList.this, R.string.set_ok);
				// After a successful save, app data is initialised again, nodeList is reread from
				// the XML file and the copy is refilled from it.
				StreamData.InitAppData(con);
				StreamData.nodeList = ReadRecord.readRecord(StreamData.DeviceXmlname);
				list.clear();
				list.addAll(StreamData.nodeList);
				adapter = new NodeAdapter(list, HbDeviceList.this);
				listView.setAdapter(adapter);
			} else {
				Show.toast(HbDeviceList.this, R.string.set_fail);
			}
		} else if (state == -1) {
			// Request code 0x101 makes onActivityResult rebind the list when the editor returns.
			Intent it = new Intent(con, HbAddDevice.class);
			it.putExtra("isEdit", true);
			it.putExtra("node", list.get(position));
			it.putExtra("position", position);
			startActivityForResult(it, 0x101);
		}
		// Any pending action applies to one tap only, and the menu highlight is cleared with it.
		state = -1;
		selectBG(0);
	}

	public Handler ivHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HbLive4Preview.showToast(con,getResources().getString(R.string.yidiantongSuccess));
				Intent intent = new Intent(con, HbAddShortcut.class);
				startActivityForResult(intent, 0x101);
				dlgBusy.dismiss();
				break;
			case 2:
				HbLive4Preview.showToast(con,getResources().getString(R.string.ivview_deviceFail));
				dlgBusy.dismiss();
				break;
			case 3:
				dlgBusy.setTitle(R.string.ivview_getdeviceMessage);
				break;
			case 4:
				dlgBusy.dismiss();
				HbLive4Preview.showToast(con,getResources().getString(R.string.ivview_randomFail));
				break;
			case 5:
				// Code 5 carries the toast text as a String in msg.obj.
				HbLive4Preview.showToast(con, (String) msg.obj);
				dlgBusy.dismiss();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Here list is pointed at nodeList itself; since onResume follows onActivityResult, it is
		// then replaced by a fresh copy.
		if (requestCode == 0x101 && adapter != null) {
			list = StreamData.nodeList;
			adapter = new NodeAdapter(list, HbDeviceList.this);
			listView.setAdapter(adapter);
		}
	}
	Dialog dialog;
}
