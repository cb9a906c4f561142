/*
 * Fills grid cells from goods_grid_item with a goods name, price and icon. The icon shows the
 * cached bitmap or a placeholder until its download finishes.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.GoodsListBean;

import java.util.List;

/**
 * 商家的商品宫格
 */
public class GoodsGridViewAdapter extends ItemAdapter<GoodsListBean> {

	public GoodsGridViewAdapter(Context context, List<GoodsListBean> list) {
		super(context, list, R.layout.goods_grid_item);
	}

	@Override
	void showItem(View view, GoodsListBean bean, int position, ViewGroup parent) {
		setText(view, R.id.item_name, bean.getName());
		setText(view, R.id.item_price, bean.getPrice());
		// parent is passed so that a finished download can find this cell again by tag after
		// scrolling.
		showIcon(view, parent, bean.getIcon());
	}
}
