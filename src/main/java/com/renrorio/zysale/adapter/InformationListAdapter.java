/*
 * Shows news rows from information_item with title, content and time. These rows have no icon, so
 * no image loading happens.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.InformationBean;

import java.util.List;

/**
 * 资讯列表
 */
public class InformationListAdapter extends ItemAdapter<InformationBean> {

	public InformationListAdapter(Context context, List<InformationBean> list) {
		super(context, list, R.layout.information_item);
	}

	@Override
	void showItem(View view, InformationBean bean, int position, ViewGroup parent) {
		// The title goes into item_name, the same view id the other adapters use for their main
		// line.
		setText(view, R.id.item_name, bean.getTitle());
		setText(view, R.id.item_intro, bean.getContent());
		setText(view, R.id.item_time, bean.getTime());
	}
}
