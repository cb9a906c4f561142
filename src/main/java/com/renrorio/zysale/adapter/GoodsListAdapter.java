/*
 * Lists goods with name, price, original price, discount, intro and icon. Paging works by
 * appending each further page onto the same list.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.GoodsListBean;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListAdapter extends ItemAdapter<GoodsListBean> {

	public GoodsListAdapter(Context context, List<GoodsListBean> list) {
		super(context, list, R.layout.goods_list_item);
	}

	// 加载更多: 把下一页接到列表后面
	public void setMoreMerchantInfo(List<GoodsListBean> more) {
		// Changes the list given to the constructor in place and does not call
		// notifyDataSetChanged, so the caller must call it before new rows appear. A null argument
		// throws.
		list.addAll(more);
	}

	@Override
	void showItem(View view, GoodsListBean bean, int position, ViewGroup parent) {
		// Every field is set on each call because recycled rows still hold the previous item's
		// text.
		setText(view, R.id.item_name, bean.getName());
		setText(view, R.id.item_price, bean.getPrice());
		setText(view, R.id.item_original_price, bean.getOriginalPrice());
		setText(view, R.id.item_discount, bean.getDiscount());
		setText(view, R.id.item_intro, bean.getIntro());
		showIcon(view, parent, bean.getIcon());
	}
}
