package com.renrorio.zysale.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CusGroupListViewTest {

	@Test
	public void showsEveryRowInScrollViewAndSpringsBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CusGroupListView list = new CusGroupListView(activity);
		String[] rows = new String[30];
		Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		activity.setContentView(scroll);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, list.getChildCount());
		assertEquals(list.getChildAt(29).getBottom(), list.getHeight());
		int[] clicked = { -1 };
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		int y = list.getChildAt(3).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(list.getChildAt(3).isPressed());// 按住的行显示按下
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(3, clicked[0]);// 点一行
		clicked[0] = -1;
		View held = list.getChildAt(list.pointToPosition(10, 300));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
		assertEquals(100, list.getScrollY());
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
		List<Integer> offsets = new ArrayList<Integer>();
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			offsets.add(list.getScrollY());
		} while (list.getScrollY() != 0 && offsets.size() < 20);
		assertEquals(Arrays.asList(99, 97, 94, 90, 85, 79, 72, 64, 55, 45, 34, 22, 9, 0), offsets);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(-1, clicked[0]);// 拖动不是点击
		assertFalse(held.isPressed());
	}
}
