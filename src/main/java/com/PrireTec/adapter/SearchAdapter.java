package com.PrireTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.PrireTec.R;
import com.PrireTec.entity.FileInfoSearchRet;

/**
 * Rows of the recording search: file name, start and end time, size and channel. A row marked
 * selected (getSelected() is 1) is drawn in the selected colour.
 */
public class SearchAdapter extends BaseAdapter {
	private Context con;
	private FileInfoSearchRet[] files;
	private int count;

	public SearchAdapter(Context con, FileInfoSearchRet[] files) {
		this.con = con;
		this.files = files;
		// The search may fill fewer entries than the device announced; the empty tail is not
		// shown.
		count = 0;
		// Counting stops at the first null, so entries after a gap stay hidden too. A null array
		// gives 0 rows.
		while (files != null && count < files.length && files[count] != null) {
			count++;
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// The list asks only for positions below count.
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(con).inflate(R.layout.item_search_list, parent, false);
		}
		FileInfoSearchRet file = files[position];
		// The colour is set on every bind, since a recycled row may carry the other one.
		int color = con.getResources().getColor(file.getSelected() == 1
				? R.color.videoSearch_list_txt_select : R.color.videoSearch_list_txt_normal);
		setText(view, R.id.title, file.getFileName(), color);
		setText(view, R.id.vodstarttime, file.getStartTime(), color);
		setText(view, R.id.vodendtime, file.getEndTime(), color);
		setText(view, R.id.tvSize, file.getFileMSize(), color);
		// Same label as the alarm list, so channel 0 ends in "01" in both.
		setText(view, R.id.txtchannel, MessageAdapter.channelLabel(con, file.getChannel()), color);
		return view;
	}

	private static void setText(View row, int id, String text, int color) {
		TextView tv = (TextView) row.findViewById(id);
		tv.setText(text);
		tv.setTextColor(color);
	}
}
