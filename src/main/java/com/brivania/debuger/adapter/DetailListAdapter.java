/*
 * Backs the detail list with one row per DebugDetail. Each row is inflated from the
 * fydebuger_detail_item_view layout and gets a title text and a content text.
 */
package com.brivania.debuger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.bean.DebugDetail;

import java.util.ArrayList;

/**
 * 调试信息列表：listKind为"callbacklist"时每行标为回调，否则标为调用
 */
public class DetailListAdapter extends BaseAdapter {

	private ArrayList<DebugDetail> items;
	/**
	 * Compared with equals, so null or any other text, such as "methodlist", labels the rows as
	 * calls.
	 */
	private String listKind;

	public DetailListAdapter(ArrayList<DebugDetail> items, String listKind) {
		this.items = items;
		this.listKind = listKind;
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
		// A row is inflated only when there is no view to recycle. A recycled view has both texts
		// set again, so nothing from its earlier row remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(FYResUtils.getLayoutId("fydebuger_detail_item_view"), parent, false);
		}
		DebugDetail detail = items.get(position);
		// With time "10:30" and listKind "callbacklist", the title reads "回调 10:30".
		String label = "callbacklist".equals(listKind) ? "回调" : "调用";
		((TextView) convertView.findViewById(FYResUtils.getId("fydebuger_detail_title"))).setText(label + " " + detail.getTime());
		((TextView) convertView.findViewById(FYResUtils.getId("fydebuger_detail_content"))).setText(detail.getContent());
		return convertView;
	}
}
