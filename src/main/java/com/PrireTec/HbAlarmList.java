/*
 * Shows the saved alarm messages and lets the user delete one of them or all of them. onResume
 * reloads StreamData.eventList through ReadRecord and binds a new MessageAdapter to it, so `list`
 * refers to that shared list rather than a copy. Each delete changes eventList and saves it with
 * SaveRecord. Only when the save succeeds is the list reloaded and the adapter rebuilt.
 */
package com.PrireTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.PrireTec.adapter.MessageAdapter;
import com.PrireTec.entity.MessageInfo;
import com.PrireTec.entity.StreamData;
import com.PrireTec.utils.ReadRecord;
import com.PrireTec.utils.SaveRecord;

import java.util.List;

public class HbAlarmList extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	public ListView listView;
	public List<MessageInfo> list;
	public MessageAdapter messageAdapter;
	public Button back,sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hb_alarm_list);
		listView=(ListView) findViewById(R.id.alarmlistview);
		back=(Button) findViewById(R.id.back);
		sure=(Button) findViewById(R.id.ok);
		sure.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onResume() {
		// Reading again on each resume shows whatever the event file holds at that moment.
		ReadRecord.readEventRecord();
		list=StreamData.eventList;
		messageAdapter=new MessageAdapter(this, list);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(this);
		super.onResume();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
		}
		// The back key finishes through GoBack and is still passed on to the superclass, whose
		// result is returned.
		return super.onKeyDown(keyCode, event);
	}
	public void GoBack() {
		finish();
	}
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			GoBack();
		}else if(v.getId()==R.id.ok){
			showDeletePop();
		}
	}
	/**
	 * Built on first use and reused by this screen only; its listeners act on this activity.
	 */
	private PopupWindow deletePopupWindow;
	/**
	 * The popup is inflated once; later calls only show it again, centred in the window of the
	 * back button.
	 */
	public void showDeletePop() {
		if (deletePopupWindow != null){
			deletePopupWindow.showAtLocation(back, Gravity.CENTER, 0, 0);
		}else {
			View view = this.getLayoutInflater().inflate(R.layout.quit_pop, null);
			// Background alpha 230 of 255 leaves the popup slightly see-through.
			view.getBackground().setAlpha(230);
			TextView sure = (TextView) view.findViewById(R.id.quit_sure);
			TextView cancel = (TextView) view.findViewById(R.id.quit_cancel);
			sure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deletePopupWindow.dismiss();
					// The list is emptied before saving; if the save fails, the adapter is not
					// rebuilt and the file keeps its entries.
					StreamData.eventList.clear();
					if (SaveRecord.saveEventXml(StreamData.EventXmlname,StreamData.eventList)) {
						ReadRecord.readEventRecord();
						list=StreamData.eventList;
						messageAdapter=new MessageAdapter(HbAlarmList.this, list);
						listView.setAdapter(messageAdapter);
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					deletePopupWindow.dismiss();
				}
			});
			// The last argument makes the popup focusable, so it takes key and touch input until
			// it is dismissed.
			deletePopupWindow = new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, true);
			deletePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			deletePopupWindow.showAtLocation(back, Gravity.CENTER, 0, 0);
		}
	}
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		// The dialog shows the tapped message text; the positive button deletes that entry, and
		// the negative one only closes the dialog.
		new AlertDialog.Builder(HbAlarmList.this).setMessage(list.get(position).getMessage())
		           .setPositiveButton(R.string.clear_alarm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// position is the row that was tapped when the dialog opened; the list
						// changing in between would remove another entry.
						StreamData.eventList.remove(position);
						if (SaveRecord.saveEventXml(StreamData.EventXmlname,StreamData.eventList)) {
							ReadRecord.readEventRecord();
							list=StreamData.eventList;
							messageAdapter=new MessageAdapter(HbAlarmList.this, list);
							listView.setAdapter(messageAdapter);
						}
					}
				}).setNegativeButton(R.string.negative, null).show();
	}
	/**
	 * Logs the received message and redraws the current adapter; the message itself is not added
	 * to list here, and messageAdapter is set only once onResume has run.
	 */
	public class MyReceiver extends BroadcastReceiver {
		private static final String TAG = "MyReceiver";
		public void onReceive(Context context, Intent intent) {
			MessageInfo msg = (MessageInfo)intent.getSerializableExtra("msg");
			Log.w(TAG, "alarmList:"+msg.getMessage());
			messageAdapter.notifyDataSetChanged();
		}
	}
}
