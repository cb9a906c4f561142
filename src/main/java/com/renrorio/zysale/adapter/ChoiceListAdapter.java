/*
 * Adapter for drop-down menu rows. Each row is a single TextView with a ClassBeans name, coloured
 * select_blue when its position equals the stored selection and content otherwise.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.ClassBeans;

import java.util.List;

/**
 * 下拉菜单的列表, 选中的一行显示为蓝色
 */
public class ChoiceListAdapter extends ItemAdapter<ClassBeans> {
	/**
	 * -1 matches no position, so no row is highlighted until changeSelectedPosition is called.
	 */
	int selectedPosition = -1;

	public ChoiceListAdapter(Context context, List<ClassBeans> list) {
		super(context, list, R.layout.choice_item);
	}

	public void changeSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the rows so the old highlight loses its colour and the new one gains it.
		notifyDataSetChanged();
	}

	@Override
	void showItem(View view, ClassBeans bean, int position, ViewGroup parent) {
		// The whole row view is cast, so the root of choice_item must be a TextView.
		TextView text = (TextView) view;
		text.setText(bean.getName());
		text.setTextColor(view.getResources().getColor(
				position == selectedPosition ? R.color.select_blue : R.color.content));
	}
}
