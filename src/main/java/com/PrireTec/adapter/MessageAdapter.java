package com.PrireTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PrireTec.R;
import com.PrireTec.entity.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the alarm list: device name, message, channel (counted from 1) and time.
 */
public class MessageAdapter extends BaseAdapter {
	private Context con;
	private List<MessageInfo> list;
	/**
	 * Locale.US keeps the digits plain whatever the phone's language. getTime is taken as
	 * milliseconds since the epoch.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * The list is kept, not copied, so the caller's changes show after notifyDataSetChanged.
	 */
	public MessageAdapter(Context con, List<MessageInfo> list) {
		this.con = con;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(con).inflate(R.layout.item_alarm_list, parent, false);
		}
		MessageInfo info = list.get(position);
		((TextView) view.findViewById(R.id.txtname)).setText(info.getName());
		((TextView) view.findViewById(R.id.txtmessage)).setText(info.getMessage());
		((TextView) view.findViewById(R.id.txtchannel)).setText(channelLabel(con, info.getChannel()));
		((TextView) view.findViewById(R.id.txttime)).setText(format.format(new Date(info.getTime())));
		return view;
	}

	/**
	 * A zero-based channel as the search screen's channel list shows it: channel_CH, then the
	 * number counted from 1 in two digits, so 0 ends in "01" and 9 in "10".
	 */
	static String channelLabel(Context con, int channel) {
		// Channel 99 gives "100" with no pad. -1 gives "00".
		int n = channel + 1;
		return con.getString(R.string.channel_CH) + (n > 9 ? "" : "0") + n;
	}
}
