/*
 * Robolectric tests of BuyGoodsActivity against the BackendStub. start builds the activity and,
 * when online, waits for the first page. rows counts list entries without the header and footer.
 * menu clicks a header area and returns the list inside the newest popup, and pick chooses a row
 * and waits for the reload. drag sends a synthetic downward swipe. The static
 * BuyGoodsActivity.adapter is cleared before each test. Network loss is simulated by setting the
 * shadow ConnectivityManager's active network to null.
 */
package com.renrorio.zysale.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.db.GoodsSqliteHelper;
import com.renrorio.zysale.view.ChoicePopWindow;
import com.renrorio.zysale.view.ClassPopWindow;
import com.renrorio.zysale.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyGoodsActivityTest {
	Context ctx = RuntimeEnvironment.getApplication();
	ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	/**
	 * The two colours that tell a selected menu row or title from an unselected one.
	 */
	int blue = ctx.getResources().getColor(R.color.select_blue), content = ctx.getResources().getColor(R.color.content);
	BuyGoodsActivity activity;
	XListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// The adapter is a static field of the activity, so clearing it keeps one test's list from
		// leaking into the next.
		BuyGoodsActivity.adapter = null;
	}

	/** 启动页面；有网络时等第一页的结果 */
	void start(Intent in) throws Exception {
		activity = Robolectric.buildActivity(BuyGoodsActivity.class, in).setup().get();
		list = (XListView) activity.findViewById(R.id.goods_listView);
		// With no active network the activity starts no request, so there is nothing to wait for.
		if (cm.getActiveNetworkInfo() != null) {
			// Becomes true once the count reaches 2, the header plus the footer, which the list
			// only reports after an adapter is set.
			TestSupport.waitFor(() -> rows() >= 0);
		}
	}

	/** 列表里的物品行数（不算刷新头和加载更多的脚） */
	int rows() {
		// A count of 12 means 10 goods rows.
		return list.getCount() - 2;
	}

	String name(int position) {
		return ((GoodsListBean) list.getItemAtPosition(position)).getName();
	}

	/** 列表第 position 行的视图（0 为刷新头，最后一行为脚） */
	View row(int position) {
		// For header and footer positions the wrapped adapter returns the attached view itself, so
		// edits and reads through it hit the views on screen.
		return list.getAdapter().getView(position, null, list);
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 点开菜单，返回弹出窗口里的列表 */
	ListView menu(int layout) {
		activity.findViewById(layout).performClick();
		// Runs the work posted by the click so the popup exists before it is looked up.
		ShadowLooper.idleMainLooper();
		return (ListView) pop().getContentView().findViewById(R.id.list_class);
	}

	/** 在菜单里选一行，等弹窗关闭、列表重新加载 */
	void pick(int layout, int position, int rows) throws Exception {
		ListView menu = menu(layout);
		// The row index is passed as both position and id.
		menu.performItemClick(menu.getChildAt(position), position, position);
		PopupWindow pop = pop();
		// The popup is captured before waiting, so the condition watches the window this pick
		// opened.
		TestSupport.waitFor(() -> !pop.isShowing() && rows() == rows);
	}

	/** 手指在列表上从上往下拖 dy 像素后松开 */
	void drag(float dy) {
		long t = SystemClock.uptimeMillis();
		// Every event shares one timestamp; y goes from 10 to 10 + dy in ten equal moves, so
		// drag(300) moves 30 px per step and grows the header by (int)(30 / 1.8) = 16 px each
		// time.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 10 + dy * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
	}

	@Test
	public void opensListingFirstPageForSale() throws Exception {
		start(new Intent());
		// Also waits for the three classes to be written to the local database cache.
		TestSupport.waitFor(() -> activity.goodsClass.size() == 3 && activity.areaClass.size() == 2
				&& new GoodsSqliteHelper(ctx).getGoodsClass().size() == 3);
		assertEquals(10, rows());
		assertEquals("二手笔记本电脑", name(1));
		assertEquals("游戏机", name(10));
		assertEquals(View.GONE, visibility(R.id.show_noData));
	}

	@Test
	public void classAndAreaMenusFilterTheList() throws Exception {
		start(new Intent());
		TestSupport.waitFor(() -> activity.areaClass.size() == 2);
		// Class row 1 narrows the list to 2 goods; area row 0 then leaves 1.
		pick(R.id.layout_class, 1, 2);
		assertEquals("实木书桌", name(1));
		assertEquals("家居生活", activity.text_class.getText().toString());
		pick(R.id.layout_area, 0, 1);
		assertEquals("鼓楼区", activity.text_area.getText().toString());
		// Reopening the menu marks the current choice in blue and the rest in the content colour.
		ListView menu = menu(R.id.layout_class);
		assertTrue(pop() instanceof ClassPopWindow);
		assertEquals(blue, ((TextView) menu.getChildAt(1)).getCurrentTextColor());
		assertEquals(content, ((TextView) menu.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void orderMenuSortsTheList() throws Exception {
		start(new Intent());
		assertEquals(4, menu(R.id.layout_other).getCount());
		assertTrue(pop() instanceof ChoicePopWindow);
		// Sort row 1 keeps all 10 rows but changes which one comes first.
		pick(R.id.layout_other, 1, 10);
		assertEquals("无线鼠标", name(1));
		assertEquals("价格从低到高", activity.text_other.getText().toString());
	}

	/** 点标题选 求购 / 出售 */
	@Test
	public void titleMenuSwitchesBetweenForSaleAndWanted() throws Exception {
		start(new Intent());
		ListView menu = menu(R.id.page_title);
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		// After switching to wanted goods, a tapped row opens details with type "2".
		TestSupport.waitFor(() -> rows() == 10 && name(1).startsWith("求购"));
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
		menu = menu(R.id.page_title);
		assertEquals(blue, ((TextView) menu.getChildAt(1)).getCurrentTextColor());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> "二手笔记本电脑".equals(name(1)));
	}

	boolean highlighted() {
		return activity.findViewById(R.id.img_class).isSelected() || activity.findViewById(R.id.img_other).isSelected()
				|| activity.text_class.getCurrentTextColor() == blue || activity.text_other.getCurrentTextColor() == blue;
	}

	@Test
	public void closingAPopupClearsTheHighlights() throws Exception {
		start(new Intent());
		// Opens each popup, then closes it through its hidePop view and checks the arrows and
		// titles lose their highlight.
		for (int layout : new int[] { R.id.layout_class, R.id.layout_other }) {
			menu(layout);
			PopupWindow pop = pop();
			assertTrue(highlighted());
			pop.getContentView().findViewById(R.id.hidePop).performClick();
			TestSupport.waitFor(() -> !pop.isShowing());
			assertFalse(highlighted());
		}
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		start(new Intent());
		// A refresh is detected by the activity publishing a different adapter instance.
		Object shown = BuyGoodsActivity.adapter;
		TextView time = (TextView) row(0).findViewById(R.id.xlistview_header_time);
		assertEquals("刚刚", time.getText().toString());
		drag(300);
		TestSupport.waitFor(() -> BuyGoodsActivity.adapter != shown && "刚刚".equals(time.getText().toString()));
		assertEquals(10, rows());
		// Goods class 3 has no items, so the no-data view shows and a pull ends in a no-data
		// toast.
		start(new Intent().putExtra("id", "3"));
		assertEquals(View.VISIBLE, visibility(R.id.show_noData));
		drag(300);
		TestSupport.waitFor(() -> ctx.getString(R.string.goods_not_data).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loadMoreAppendsNextPage() throws Exception {
		start(new Intent());
		// The last position is the footer; clicking it goes through startLoadMore.
		View footer = row(list.getCount() - 1);
		footer.performClick();
		// The second page adds 5 rows; the third is empty, so only a toast appears and the count
		// stays 15.
		TestSupport.waitFor(() -> rows() == 15);
		assertEquals("布艺沙发", name(15));
		footer.performClick();
		TestSupport.waitFor(() -> ctx.getString(R.string.goods_not_more_data).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, rows());
		// A refresh goes back to the first 10 rows, and the next load-more again yields 15, so
		// paging restarts from the first page.
		drag(300);
		TestSupport.waitFor(() -> rows() == 10);
		footer.performClick();
		TestSupport.waitFor(() -> rows() == 15);
	}

	@Test
	public void offlineRetryUsesCachedClassesThenLoads() throws Exception {
		start(new Intent());
		GoodsSqliteHelper db = new GoodsSqliteHelper(ctx);
		TestSupport.waitFor(() -> db.getGoodsClass().size() == 3);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the activity behave as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(new Intent().putExtra("id", "2"));
		assertEquals(View.VISIBLE, visibility(R.id.show_noNetwork));
		// Retrying offline with nothing cached keeps the no-network view.
		activity.findViewById(R.id.update_data).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.show_noNetwork));
		// The class menu still has 3 entries because they come from the database cache.
		assertEquals(3, menu(R.id.layout_class).getCount());
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A cached goods row gives the next offline retry something to show.
		db.getWritableDatabase().execSQL("insert into goods(id, name, icon) values(?, ?, ?)",
				new Object[] { "9", "缓存物品", ctx.getString(R.string.ip) + "images/a.png" });
		activity.findViewById(R.id.update_data).performClick();// 有缓存的物品：显示它们，关掉加载框
		assertEquals(View.GONE, visibility(R.id.show_noNetwork));
		assertEquals(1, rows());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Back online, a retry loads from the server and the list grows to 2 rows.
		shadowOf(cm).setActiveNetworkInfo(online);
		activity.findViewById(R.id.update_data).performClick();
		TestSupport.waitFor(() -> rows() == 2);
		assertEquals(View.GONE, visibility(R.id.show_noNetwork));
	}

	@Test
	public void tappingARowOpensGoodsInfo() throws Exception {
		start(new Intent());
		// Position 0 is the header and opens nothing.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent in = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("2", in.getStringExtra("goods_id"));
		assertEquals("1", in.getStringExtra("type"));
	}

	@Test
	public void backKeyClosesOrLeavesTheApp() throws Exception {
		// With type "1" a back button is shown and the back key only finishes; without it the back
		// key also starts the home screen.
		start(new Intent().putExtra("type", "1"));
		assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.back_img_id).getParent()).getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		start(new Intent());
		assertEquals(View.GONE, ((View) activity.findViewById(R.id.back_img_id).getParent()).getVisibility());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void classWithNoGoodsShowsNoData() throws Exception {
		start(new Intent());
		TestSupport.waitFor(() -> activity.goodsClass.size() == 3);
		// Class row 2 has no goods, so the list empties, the no-data view shows and
		// llay_version_id is hidden.
		pick(R.id.layout_class, 2, 0);
		assertEquals(View.VISIBLE, visibility(R.id.show_noData));
		assertEquals(View.GONE, visibility(R.id.llay_version_id));
	}

	/** 断网时选分类、下拉刷新、加载更多：提示无网络，列表不变，刷新头和脚回到原样 */
	@Test
	public void offlineChoiceRefreshAndLoadMoreKeepTheList() throws Exception {
		start(new Intent());
		TestSupport.waitFor(() -> activity.goodsClass.size() == 3);
		shadowOf(cm).setActiveNetworkInfo(null);
		String title = activity.text_class.getText().toString();
		// Offline, picking a class keeps the old title and rows and shows a no-network toast.
		pick(R.id.layout_class, 1, 10);
		assertEquals(title, activity.text_class.getText().toString());
		assertEquals(ctx.getString(R.string.net_work_not_use), ShadowToast.getTextOfLatestToast());
		drag(300);
		View footer = row(list.getCount() - 1);
		footer.performClick();
		// One toast each for the pick, the pull and the footer tap.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(10, rows());
		// The header and footer hints must be back to their normal text after the refused actions.
		assertEquals(ctx.getString(R.string.xlistview_header_hint_normal), hint(row(0), R.id.xlistview_header_hint_textview));
		assertEquals(ctx.getString(R.string.xlistview_footer_hint_normal), hint(footer, R.id.xlistview_footer_hint_textview));
	}

	String hint(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
