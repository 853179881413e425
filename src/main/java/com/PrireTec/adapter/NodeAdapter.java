package com.PrireTec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrireTec.R;
import com.PrireTec.entity.PlayNode;

import java.util.List;

/**
 * Rows of the device lists: type icon, name and address, shown as the live screen's device
 * popup shows them.
 */
public class NodeAdapter extends BaseAdapter {
	private List<PlayNode> list;
	/**
	 * One inflater serves all rows.
	 */
	private LayoutInflater inflater;

	public NodeAdapter(List<PlayNode> list, Context con) {
		this.list = list;
		this.inflater = LayoutInflater.from(con);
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
			view = inflater.inflate(R.layout.item_device_list, parent, false);
		}
		PlayNode node = list.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.imgDvr);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView address = (TextView) view.findViewById(R.id.address);
		// One channel means a camera; any other count, 0 (unknown) too, a recorder.
		if (node.getMaxChannel() == 1) {
			icon.setImageResource(R.drawable.device_ipc_icon);
		} else {
			icon.setImageResource(R.drawable.device_dvr_icom);
		}
		name.setText(node.getNodeName());
		address.setText(shownAddress(node));
		return view;
	}

	/**
	 * The device name when there is one, else the third "@@" part of the address ("" when it has
	 * fewer parts), else the address itself.
	 */
	static String shownAddress(PlayNode node) {
		// Only an empty device name falls through to the address.
		if (!"".equals(node.getVvDeviceName())) {
			return node.getVvDeviceName();
		}
		String address = node.getAddress();
		if (address.contains("@@")) {
			String[] parts = address.split("@@");
			return parts.length > 2 ? parts[2] : "";
		}
		return address;
	}
}
