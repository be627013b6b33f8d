/*
 * A ListView subclass that adds only the constructor layout inflation uses, so it can be declared
 * in XML.
 */
package com.brivania.debuger.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 调试页面使用的列表
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
