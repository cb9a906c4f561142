/*
 * Tests the favourites screen, whose tabs list goods, merchants and information for the user id
 * stored under "user_id" in the "zysale" preferences. open starts the stub, writes the id, then
 * builds the activity. rows reads each row's item_name text through the adapter. Reloads are
 * triggered by lifecycle calls on the controller and detected by a new adapter instance.
 */
package com.renrorio.zysale.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {
	static final List<String> GOODS = Arrays.asList("智能手机", "数码相机", "实木书桌");
	ActivityController<CollectListActivity> controller;
	CollectListActivity activity;
	ListView list;

	/** 如大应用的登录那样先存入用户 id, 再打开收藏页 */
	void open(String uid) throws Exception {
		TestSupport.startServer();
		// commit writes synchronously, so the id is in place before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("zysale", 0).edit().putString("user_id", uid).commit();
		controller = Robolectric.buildActivity(CollectListActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.listView_collect);
	}

	static int count(ListView lv) {
		// A list with no adapter yet counts as empty.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** 各行显示的名称 */
	static List<String> rows(ListView lv) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count(lv); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_name)).getText().toString());
		return names;
	}

	int shown(int id) {
		return activity.findViewById(id).getVisibility();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void listsFavouritesByTab() throws Exception {
		open("1");
		TestSupport.waitFor(() -> count(list) == 3);
		assertEquals(GOODS, rows(list));
		assertEquals(View.GONE, shown(R.id.show_noData));
		click(R.id.collect_merchant);
		assertEquals(Arrays.asList("福州数码城旗舰店", "台江家居生活馆"), rows(list));
		click(R.id.collect_info);
		Adapter before = list.getAdapter();
		// Resuming reloads the list; with no detail opened it stays on the information tab.
		controller.pause().resume();// 没打开过一行，重新加载后仍是所选的资讯
		TestSupport.waitFor(() -> list.getAdapter() != before);
		assertEquals(Arrays.asList("二手交易防骗指南", "周末跳蚤市场开张"), rows(list));
		// User 9 has no favourites, so the reload empties the list and shows the no-data view.
		RuntimeEnvironment.getApplication().getSharedPreferences("zysale", 0).edit().putString("user_id", "9").commit();
		controller.pause().resume();// 收藏都已没有
		TestSupport.waitFor(() -> count(list) == 0);
		assertEquals(View.VISIBLE, shown(R.id.show_noData));
		// User 2 only has goods, so the merchant tab is empty.
		open("2");// 只收藏了物品
		TestSupport.waitFor(() -> count(list) == 1);
		click(R.id.collect_merchant);
		assertEquals(View.VISIBLE, shown(R.id.show_noData));
		assertEquals(0, count(list));
	}

	/** 点第二行, 应打开 screen 并带上 key=id */
	Intent tap(Class<?> screen, String key, String id) {
		// The view argument is null; position 1 is the second row.
		list.performItemClick(null, 1, 1);
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		assertEquals(id, in.getStringExtra(key));
		return in;
	}

	@Test
	public void tapOpensDetailAndBackReopensTab() throws Exception {
		open("1");
		TestSupport.waitFor(() -> count(list) == 3);
		assertEquals("1", tap(GoodsInfoActivity.class, "goods_id", "5").getStringExtra("type"));
		click(R.id.collect_merchant);
		tap(MerchantDetailsActivity.class, "merchant_id", "2");
		click(R.id.collect_info);
		tap(InformationInfoActivity.class, "information_id", "2");
		Adapter before = list.getAdapter();
		// A full stop-and-restart after opening a detail keeps the information tab selected and
		// reloads its 2 rows.
		controller.pause().stop().restart().start().resume();
		TestSupport.waitFor(() -> list.getAdapter() != before);
		assertTrue(activity.findViewById(R.id.collect_info).isSelected());
		assertEquals(2, count(list));
	}

	@Test
	public void failedReloadKeepsEachRowOnce() throws Exception {
		open("1");
		TestSupport.waitFor(() -> count(list) == 3);
		Adapter before = list.getAdapter();
		// The reload fails but still installs a new adapter; the rows must match the first load,
		// not appear twice.
		TestSupport.failRequests(true);// 重新加载的请求到不了服务器
		try {
			controller.pause().resume();
			TestSupport.waitFor(() -> list.getAdapter() != before);
		} finally {
			TestSupport.failRequests(false);
		}
		assertEquals(GOODS, rows(list));
		click(R.id.collect_merchant);
		assertEquals(2, count(list));
	}

	@Test
	public void offlineHidesMenuAndRetryLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		open("1");
		assertEquals(View.VISIBLE, shown(R.id.show_noNetwork));
		// Offline, the tab menu is hidden; after the network returns, a retry loads 3 rows and
		// shows the menu again.
		assertEquals(View.GONE, shown(R.id.layout_menu));
		shadowOf(cm).setActiveNetworkInfo(network);
		click(R.id.update_data);
		TestSupport.waitFor(() -> count(list) == 3);
		assertEquals(View.GONE, shown(R.id.show_noNetwork));
		assertEquals(View.VISIBLE, shown(R.id.layout_menu));
	}
}
