/*
 * Shows orders from order_item with name, price, quantity and time. The pay, used and comment
 * flags are not displayed here.
 */
package com.renrorio.zysale.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.Order;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends ItemAdapter<Order> {

	public OrderAdapter(Context context, List<Order> list) {
		super(context, list, R.layout.order_item);
	}

	@Override
	void showItem(View view, Order bean, int position, ViewGroup parent) {
		setText(view, R.id.item_name, bean.getName());
		setText(view, R.id.item_price, bean.getPrice());
		// num is a String, so setText treats it as text rather than as a resource id.
		setText(view, R.id.item_num, bean.getNum());
		setText(view, R.id.item_time, bean.getTime());
	}
}
