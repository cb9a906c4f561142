/*
 * Shows favourite entries as rows of name, address-or-price and phone-or-intro text from
 * collect_item. No icon is loaded for these rows.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.CollectListBean;

import java.util.List;

/**
 * 收藏列表(删除后显示的原始数据); 行中没有图片, listView 用不到
 */
public class CollectListAdapter extends ItemAdapter<CollectListBean> {

	public CollectListAdapter(Context context, List<CollectListBean> list, ListView listView) {
		super(context, list, R.layout.collect_item);
	}

	@Override
	void showItem(View view, CollectListBean bean, int position, ViewGroup parent) {
		// The combined addr_price and tel_intro values are shown exactly as stored, whichever
		// meaning they carry for this entry's type.
		setText(view, R.id.item_name, bean.getName());
		setText(view, R.id.item_address, bean.getAddr_price());
		setText(view, R.id.item_intro, bean.getTel_intro());
	}
}
