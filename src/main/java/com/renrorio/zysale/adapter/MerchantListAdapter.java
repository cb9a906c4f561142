/*
 * Shows merchant rows from merchant_item with company name, address, intro and an icon loaded
 * through the shared image cache.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.MerchantListBean;

import java.util.List;

/**
 * 商家列表
 */
public class MerchantListAdapter extends ItemAdapter<MerchantListBean> {

	public MerchantListAdapter(Context context, List<MerchantListBean> list) {
		super(context, list, R.layout.merchant_item);
	}

	@Override
	void showItem(View view, MerchantListBean bean, int position, ViewGroup parent) {
		// The company name fills item_name, the main line of the row.
		setText(view, R.id.item_name, bean.getCompany());
		setText(view, R.id.item_address, bean.getAddress());
		setText(view, R.id.item_intro, bean.getIntro());
		// A placeholder shows until the icon download finishes and the callback finds this row by
		// tag.
		showIcon(view, parent, bean.getIcon());
	}
}
