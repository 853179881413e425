package com.PrireTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireTec.HbMediaList;
import com.PrireTec.R;
import com.PrireTec.entity.MediaListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the local media list: thumbnail, name, description and, in edit mode, a tick box.
 * Ticks are kept in HbMediaList.isSelected by row: the row's position when ticked, -1 when not.
 */
public class MediaAdapter extends BaseAdapter {
	/**
	 * The list shown by the newest adapter; HbMediaList sizes its ticks from it.
	 */
	public static List<MediaListItem> list = new ArrayList<MediaListItem>();
	private Context con;
	private boolean isEdit = false;

	/**
	 * dir is the folder the files came from; the items carry full paths, so it is not needed
	 * here.
	 */
	public MediaAdapter(List<MediaListItem> data, Context con, String dir) {
		// The static list is replaced, so an older adapter now shows this data too.
		list = data;
		this.con = con;
		// A new list gets its own ticks, all clear.
		HbMediaList.isSelected = new int[data.size()];
		// A new int array is all 0, and 0 reads as ticked, so every row is set to -1 here.
		setAllChecked(false);
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(con).inflate(R.layout.item_media_list, parent, false);
		}
		MediaListItem item = list.get(position);
		((ImageView) view.findViewById(R.id.imageview)).setImageBitmap(item.bmp);
		((TextView) view.findViewById(R.id.title)).setText(item.name);
		((TextView) view.findViewById(R.id.tvInfo)).setText(item.description);
		CheckBox box = (CheckBox) view.findViewById(R.id.cbxDelete);
		box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		box.setChecked(isChecked(position));
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(position, ((CheckBox) v).isChecked());
			}
		});
		return view;
	}

	/**
	 * Ticks survive switching edit mode on and off. Only the boxes show or hide.
	 */
	public void ShowEditState() {
		isEdit = true;
		notifyDataSetChanged();
	}

	public void ShowFinishState() {
		isEdit = false;
		notifyDataSetChanged();
	}

	/**
	 * Ticks every row, or clears every tick.
	 */
	public void setAllChecked(boolean checked) {
		for (int i = 0; i < list.size(); i++) {
			setChecked(i, checked);
		}
		notifyDataSetChanged();
	}

	/**
	 * Deletes the files of the ticked rows. The list itself is left as it is. True when every
	 * ticked file went.
	 */
	public boolean delete() {
		boolean allDeleted = true;
		for (int i = 0; i < list.size(); i++) {
			// A failed delete does not stop the loop. Later ticked files are still tried.
			if (isChecked(i) && !new File(list.get(i).fileName).delete()) {
				allDeleted = false;
			}
		}
		return allDeleted;
	}

	private boolean isChecked(int position) {
		int[] ticks = HbMediaList.isSelected;
		// A missing array, or a row past its end, reads as unticked.
		return ticks != null && position < ticks.length && ticks[position] != -1;
	}

	private void setChecked(int position, boolean checked) {
		int[] ticks = HbMediaList.isSelected;
		if (ticks != null && position < ticks.length) {
			// Row 3 ticked stores 3. An unticked row stores -1.
			ticks[position] = checked ? position : -1;
		}
	}
}
