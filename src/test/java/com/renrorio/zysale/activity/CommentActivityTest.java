/*
 * Tests the list of orders waiting for a comment for a stored user id. The test opens it offline,
 * retries once the network is back, reloads to check that orders are not duplicated, then opens it
 * for a user whose orders are all commented. It borrows count and rows from
 * CollectListActivityTest.
 */
package com.renrorio.zysale.activity;

import static com.renrorio.zysale.activity.CollectListActivityTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	CommentActivity open(String uid) {
		// The id is committed before the activity is built, so it reads the new user.
		RuntimeEnvironment.getApplication().getSharedPreferences("zysale", 0).edit().putString("user_id", uid).commit();
		return Robolectric.buildActivity(CommentActivity.class).setup().get();
	}

	@Test
	public void listsPaidUsedUncommentedOrders() throws Exception {
		TestSupport.startServer();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Starting offline shows the no-network view; the retry click after restoring the network
		// loads the orders.
		shadowOf(cm).setActiveNetworkInfo(null);
		CommentActivity activity = open("1");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_noNetwork).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.update_data).performClick();
		ListView list = activity.findViewById(R.id.myorder_lv_id);
		TestSupport.waitFor(() -> count(list) > 0);
		assertEquals(Arrays.asList("手机贴膜", "耳机维修"), CollectListActivityTest.rows(list));
		assertEquals(View.GONE, activity.findViewById(R.id.show_noNetwork).getVisibility());
		// The second load is detected by a new adapter instance, and its rows must equal the first
		// load's.
		Object first = list.getAdapter();
		activity.findViewById(R.id.update_data).performClick();// 再刷新：订单不重复
		TestSupport.waitFor(() -> list.getAdapter() != first);
		assertEquals(Arrays.asList("手机贴膜", "耳机维修"), CollectListActivityTest.rows(list));
		activity.findViewById(R.id.back_img_id).performClick();
		assertTrue(activity.isFinishing());
		// User 3's orders are all commented, so the no-data view appears once loading finishes.
		View noData = open("3").findViewById(R.id.show_noData);// 订单都已评价的用户
		TestSupport.waitFor(() -> noData.getVisibility() == View.VISIBLE);
	}
}
