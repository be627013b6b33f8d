/*
 * Lists ModelDebugInfo items with the layout id it is given, and fills two texts on each row from
 * the item.
 */
package com.brivania.debuger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.bean.ModelDebugInfo;

import java.util.ArrayList;

/**
 * SDK模块列表：每行显示模块名和模块key
 */
public class SdkListAdapter extends BaseAdapter {

	private int layoutId;
	private ArrayList<ModelDebugInfo> items;

	public SdkListAdapter(int layoutId, ArrayList<ModelDebugInfo> items) {
		this.layoutId = layoutId;
		// The list reference is stored as passed, so changes made to it appear once the list view
		// is told to refresh.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with the parent and false, so the row gets the parent's layout params and
			// the list view attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		}
		ModelDebugInfo info = items.get(position);
		((TextView) convertView.findViewById(FYResUtils.getId("fydebuger_sdk_name"))).setText(info.getName());
		((TextView) convertView.findViewById(FYResUtils.getId("fydebuger_sdk_module"))).setText(info.getModule());
		return convertView;
	}
}
