/*
 * Fills one row per DebugMethod from the layout id it is given. At each getView it reads the
 * shared DebugDataStore, so a row shows records added since the list last drew.
 * FYDebuggerCombineFragment reads the methodtmodule text on a tap to decide whether details can
 * open.
 */
package com.brivania.debuger.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.bean.DebugDetail;
import com.brivania.debuger.bean.DebugMethod;
import com.brivania.debuger.data.DebugDataStore;

import java.util.ArrayList;

/**
 * 一个模块的接口列表。每行显示方法名，并在methodtmodule中放调试信息的key（"模块key.方法名"）；
 * 没有记录的调试信息时该key为空。
 */
public class MethodListAdapter extends BaseAdapter {

	private ArrayList<DebugMethod> items;
	private String moduleKey;
	private int itemLayout;

	public MethodListAdapter(ArrayList<DebugMethod> items, String moduleKey, int itemLayout) {
		this.items = items;
		this.moduleKey = moduleKey;
		this.itemLayout = itemLayout;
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
			// Inflated against the parent without attaching, so the row takes the parent's layout
			// params and the list attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
		}
		String name = items.get(position).getName();
		// With module "pay" and method "login" this gives "pay.login", the key form that
		// DebugDataStore entries use.
		String detailKey = moduleKey + "." + name;
		ArrayList<DebugDetail> details = DebugDataStore.getInstance().getDataMap().get(detailKey);
		((TextView) convertView.findViewById(FYResUtils.getId("methodename"))).setText(name);
		((TextView) convertView.findViewById(FYResUtils.getId("methodtmodule")))
				.setText(details == null || details.isEmpty() ? "" : detailKey);
		return convertView;
	}
}
