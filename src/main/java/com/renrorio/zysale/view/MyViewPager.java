/*
 * A ViewPager subclass that adds no behaviour: its two constructors only pass the context and XML
 * attributes on to ViewPager.
 */
package com.renrorio.zysale.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 商铺图片轮播用的ViewPager（布局 merchant_intro 中的 merchant_viewpager）
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
