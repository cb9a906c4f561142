/*
 * Tests the merchant goods grid with its for-sale and wanted tabs. Before each test the stub is
 * started, merchant 1 is opened and the test waits for the 10 items of its first for-sale page.
 * pull scrolls to the last item, lets the grid settle, then sends a 200 px upward drag to the
 * PullToRefreshView and returns its second child. Tests cover fetching the wanted tab once, paging
 * until empty, and leaving the screen by item click, back button, details button and back key.
 */
package com.renrorio.zysale.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.pulltoloadmore.PullToRefreshView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {
	MerchantInfoActivity a;
	GridView grid;

	MerchantInfoActivity start() {
		// Merchant 1 is the default for the setup and most tests.
		return start("1");
	}

	MerchantInfoActivity start(String id) {
		return Robolectric.buildActivity(MerchantInfoActivity.class,
				new Intent().putExtra("merchant_id", id).putExtra("merchant_compaly", "数码店")).setup().get();
	}

	@Before
	public void open() throws Exception {
		TestSupport.startServer();
		a = start();
		grid = a.findViewById(R.id.gridviewid);
		TestSupport.waitFor(() -> grid.getCount() == 10);// 商家1出售的第0页
	}

	String item(int i) {
		// Items are identified by their goods id.
		return ((GoodsListBean) grid.getAdapter().getItem(i)).getId();
	}

	@Test
	public void buyTabFetchesOnceSellTabShowsCache() throws Exception {
		assertEquals("1", item(0));
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// The first tap while offline only shows a toast and leaves the wanted list unfetched, so
		// the next tap online still fetches.
		a.findViewById(R.id.merchant_buy).performClick();// 断网时第一次点：没有取到
		assertEquals(a.getString(R.string.not_connect_net), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.merchant_buy).performClick();
		TestSupport.waitFor(() -> grid.getCount() == 2);
		assertEquals("16", item(0));
		// Switching back to the for-sale tab shows its 10 items at once, with no wait.
		a.findViewById(R.id.merchant_sell).performClick();
		assertEquals(10, grid.getCount());
		// The latest dialog is kept so the next check can prove no new loading dialog appeared,
		// meaning the wanted list came from memory.
		Dialog dialog = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.merchant_buy).performClick();
		assertEquals("17", item(1));
		assertSame(dialog, ShadowDialog.getLatestDialog());// 没有再请求
	}

	View pull() {
		grid.setSelection(grid.getCount() - 1);
		// Advancing the clock lets the scroll to the last item take effect before the drag.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		PullToRefreshView view = a.findViewById(R.id.pullrefviewid);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
		// The second child's visibility is what the tests check for the load-more state.
		return view.getChildAt(1);
	}

	@Test
	public void pullUpAppendsNextPageUntilNoMore() throws Exception {
		// With requests failing, a pull shows the no-network toast and the returned child ends
		// hidden.
		TestSupport.failRequests(true);
		try {// 请求失败：提示，脚收起
			View failed = pull();
			TestSupport.waitFor(() -> a.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, failed.getVisibility());
		} finally {
			TestSupport.failRequests(false);
		}
		View footer = pull();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The next page adds 2 items to reach 12; after 500 ms the returned child is hidden again.
		TestSupport.waitFor(() -> grid.getCount() == 12);
		assertEquals("14", item(11));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, footer.getVisibility());
		// The previous page came back short, so this pull shows the no-more toast at once, without
		// a request.
		pull();
		assertEquals(a.getString(R.string.loadmore_nomore), ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		// 商家2求购正好10件：下一页为空
		a = start("2");
		grid = a.findViewById(R.id.gridviewid);
		a.findViewById(R.id.merchant_buy).performClick();
		TestSupport.waitFor(() -> grid.getCount() == 10);
		footer = pull();
		TestSupport.waitFor(() -> a.getString(R.string.goods_not_more_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer.getVisibility());
		// Offline, a pull shows the net_work_not_use toast and the returned child stays hidden.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull();
		assertEquals(a.getString(R.string.net_work_not_use), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void itemOpensGoodsInfoAndBackDetailsKeyClose() throws Exception {
		a.findViewById(R.id.merchant_buy).performClick();
		TestSupport.waitFor(() -> grid.getCount() == 2);
		// Position 1 in the wanted tab is goods 17, opened with type "2".
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("17", next.getStringExtra("goods_id"));
		assertEquals("2", next.getStringExtra("type"));
		a.findViewById(R.id.back_img_id).performClick();
		assertTrue(a.isFinishing());
		// Two fresh instances: one closed through goods_details, the other through the back key.
		MerchantInfoActivity b = start(), c = start();
		b.findViewById(R.id.goods_details).performClick();
		c.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(b.isFinishing() && c.isFinishing());
	}
}
