/*
 * Same adapter as ChoiceListAdapter under another name. It adds nothing, so rows and highlighting
 * behave identically.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;

import com.renrorio.zysale.beans.ClassBeans;

import java.util.List;

/**
 * 分类和区域的下拉列表, 与ChoiceListAdapter相同
 */
public class ClassListAdapter extends ChoiceListAdapter {

	public ClassListAdapter(Context context, List<ClassBeans> list) {
		super(context, list);
	}
}
