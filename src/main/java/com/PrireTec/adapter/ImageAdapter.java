package com.PrireTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.PrireTec.R;
import com.PrireTec.entity.MediaListItem;

import java.util.List;

/**
 * Square tiles of the photo grid, with a tick box in edit mode.
 */
public class ImageAdapter extends BaseAdapter {
	/**
	 * Must match numColumns of the grid in activity_hb_photo_list.
	 */
	private static final int COLUMNS = 3;
	/**
	 * Ticks by grid position.
	 */
	public boolean[] isSelected;
	private Context con;
	private List<MediaListItem> data;
	private int tileSize;
	private boolean isEdit = false;

	/**
	 * w and h are the screen's size in pixels; a tile's side is the width over the columns.
	 */
	public ImageAdapter(Context con, List<MediaListItem> data, int w, int h) {
		this.con = con;
		this.data = data;
		// A 1080-pixel-wide screen gives tiles of 360 pixels. h plays no part.
		this.tileSize = w / COLUMNS;
		this.isSelected = new boolean[data.size()];
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * When the list has changed in length (the photo screen deletes from it), the ticks start
	 * over so they match it again.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Only a change in length resets the ticks. A list of the same length keeps them by
		// position.
		if (isSelected.length != data.size()) {
			isSelected = new boolean[data.size()];
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(con).inflate(R.layout.item_photo_list, parent, false);
			// The size is set only when a tile is inflated. Recycled tiles keep it.
			view.setLayoutParams(new AbsListView.LayoutParams(tileSize, tileSize));
		}
		((ImageView) view.findViewById(R.id.gp_img)).setImageBitmap(data.get(position).bmp);
		CheckBox box = (CheckBox) view.findViewById(R.id.gp_ck);
		box.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Positions past the ticks read as unticked, as can happen between a list change and the
		// next notify.
		box.setChecked(position < isSelected.length && isSelected[position]);
		// A new listener on each bind, so a recycled box writes to the position it now shows.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position < isSelected.length) {
					isSelected[position] = ((CheckBox) v).isChecked();
				}
			}
		});
		return view;
	}

	/**
	 * Shows or hides the tick boxes; leaving edit mode clears the ticks.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		if (!isEdit) {
			isSelected = new boolean[data.size()];
		}
		notifyDataSetChanged();
	}

	/**
	 * Ticks or clears every tile, then redraws.
	 */
	public void setAllSelected(boolean selected) {
		for (int i = 0; i < isSelected.length; i++) {
			isSelected[i] = selected;
		}
		notifyDataSetChanged();
	}
}
