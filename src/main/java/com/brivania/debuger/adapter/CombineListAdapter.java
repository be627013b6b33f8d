/*
 * Reuses MethodListAdapter unchanged, so callback rows look up records under the same
 * "module.name" key that methods use.
 */
package com.brivania.debuger.adapter;

import com.brivania.debuger.bean.DebugMethod;

import java.util.ArrayList;

/**
 * 一个模块的回调列表，行与接口列表相同
 */
public class CombineListAdapter extends MethodListAdapter {

	public CombineListAdapter(ArrayList<DebugMethod> items, String moduleKey, int itemLayout) {
		super(items, moduleKey, itemLayout);
	}
}
