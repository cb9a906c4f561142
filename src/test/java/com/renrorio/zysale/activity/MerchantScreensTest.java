/*
 * Tests three merchant screens: the goods list, the contact page and the introduction page. start
 * starts the stub and opens a screen with a merchant id, type "2" and a merchant name. waitToast
 * polls the newest toast, assertStarted checks the next started intent's class and one extra, and
 * shown returns the resource id an ImageView's drawable was created from. The introduction test
 * points the image cache at external storage and checks that the first run downloads into it and
 * the second shows straight from it.
 */
package com.renrorio.zysale.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;
import com.renrorio.zysale.constant.Constant;
import com.renrorio.zysale.utils.ImageUtil;
import com.renrorio.zysale.view.MyViewPager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** MerchantGoodsActivity、MerchantInfoNextActivity、MerchantIntroActivity */
@RunWith(RobolectricTestRunner.class)
public class MerchantScreensTest {

	static <T extends Activity> T start(Class<T> c, String id) throws Exception {
		TestSupport.startServer();
		return Robolectric.buildActivity(c, new Intent().putExtra("merchant_id", id).putExtra("type", "2")
				.putExtra("merchant_compaly", "数码店")).setup().get();
	}

	static void waitToast(Activity a, int id) throws Exception {
		TestSupport.waitFor(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent assertStarted(Activity a, Class<?> c, String key, String value) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		assertEquals(value, next.getStringExtra(key));
		return next;
	}

	static int shown(View image) {
		// Reading the source resource id lets tests compare a page or dot against R.drawable
		// values such as the placeholder.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void goodsListsMerchantTypeAndOpensGoodsInfo() throws Exception {
		MerchantGoodsActivity a = start(MerchantGoodsActivity.class, "1");
		ListView list = a.findViewById(R.id.goods_listView);
		TestSupport.waitFor(() -> list.getCount() == 2);// 商家1的求购：16、17
		list.performItemClick(null, 1, 1);
		// Row 1 is goods 17, and the type extra is passed through as "2".
		assertEquals("2", assertStarted(a, GoodsInfoActivity.class, "goods_id", "17").getStringExtra("type"));
	}

	@Test
	public void infoNextShowsMerchantAndOpensMapDialerGoods() throws Exception {
		MerchantInfoNextActivity a = start(MerchantInfoNextActivity.class, "1");
		TextView tel = a.findViewById(R.id.merchant_tel);
		TestSupport.waitFor(() -> tel.length() > 0);
		assertEquals("0591-87654321", tel.getText().toString());
		assertEquals("福州市鼓楼区五四路88号", ((TextView) a.findViewById(R.id.merchant_adress)).getText().toString());
		assertEquals("主营各类二手数码产品，支持当面验机", ((TextView) a.findViewById(R.id.compaly_intro)).getText().toString());
		a.findViewById(R.id.location_imageview).performClick();
		// The location extra joins longitude and latitude with a comma.
		assertStarted(a, NavigationMerchantActivity.class, "long_lat", "119.303,26.080");
		a.findViewById(R.id.tel_imageview).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Dialling uses ACTION_DIAL with a tel: URI built from the shown phone number.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0591-87654321", dial.getDataString());
		a.findViewById(R.id.next_textview).performClick();
		assertStarted(a, MerchantInfoActivity.class, "merchant_id", "1");
	}

	@Test
	public void infoNextUnknownMerchantAndOffline() throws Exception {
		// Unknown merchant 9 gives a no-data toast; the location and phone buttons then show
		// toasts instead of starting anything.
		MerchantInfoNextActivity a = start(MerchantInfoNextActivity.class, "9");
		waitToast(a, R.string.not_hint_data);
		a.findViewById(R.id.location_imageview).performClick();
		assertEquals("暂时无法定位该商铺", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tel_imageview).performClick();
		assertEquals(a.getString(R.string.not_hint_data), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// With no network, opening merchant 1 shows the no-data view and hides linearLayout.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = start(MerchantInfoNextActivity.class, "1");
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_noData).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout).getVisibility());
	}

	@Test
	public void introShowsDetailsImagesFromCacheAndDots() throws Exception {
		// The cache lives under external storage so the files stay inside the test environment.
		Constant.IMG_CACHE_PATH = Environment.getExternalStorageDirectory() + "/zysale/imgcache/";
		File[] files = new File[3];
		for (int i = 0; i < 3; i++) {
			// Cache file names are the md5 of each image URL; none may exist before the first run,
			// so finding them later proves a download.
			files[i] = new File(Constant.IMG_CACHE_PATH + ImageUtil.md5("http://127.0.0.1:18080/images/" + "abc".charAt(i) + ".png"));
			assertFalse(files[i].exists());
		}
		// Runs the screen twice: first with an empty cache, then with the files the first run
		// wrote.
		for (int run = 0; run < 2; run++) {
			MerchantIntroActivity a = start(MerchantIntroActivity.class, "1");
			MyViewPager pager = a.findViewById(R.id.merchant_viewpager);
			TestSupport.waitFor(() -> pager.getAdapter() != null);
			ViewGroup dots = a.findViewById(R.id.merchant_viewGroup);
			assertEquals(3, pager.getAdapter().getCount());
			assertEquals(3, dots.getChildCount());
			if (run == 0) {// 下载到缓存后显示
				// Waits until all three files exist and the third page no longer shows the
				// placeholder.
				TestSupport.waitFor(() -> files[0].exists() && files[1].exists() && files[2].exists()
						&& shown(a.viewlist.get(2)) != R.drawable.nopicture);
				TextView intro = a.findViewById(R.id.merchant_info_intro);
				TestSupport.waitFor(() -> intro.length() > 0);
				assertTrue(intro.getText().toString().startsWith("    本店成立于2010年"));
				assertEquals(R.drawable.img_point_yes, shown(dots.getChildAt(0)));
				// Selecting page 2 moves the highlighted dot from the first to the third.
				pager.setCurrentItem(2);
				assertEquals(R.drawable.img_point_yes, shown(dots.getChildAt(2)));
				assertEquals(R.drawable.img_point_no, shown(dots.getChildAt(0)));
			} else {// 第二次直接从缓存显示
				// On the second run every page is already a real image, with no waiting.
				for (View page : a.viewlist) {
					assertNotEquals(R.drawable.nopicture, shown(page));
				}
			}
		}
	}

	@Test
	public void introWithoutImagesOrUnknownMerchant() throws Exception {
		// Merchant 2 has no images: one placeholder page and no dots.
		MerchantIntroActivity a = start(MerchantIntroActivity.class, "2");
		MyViewPager pager = a.findViewById(R.id.merchant_viewpager);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(R.drawable.nopicture, shown(a.viewlist.get(0)));
		assertEquals(0, ((ViewGroup) a.findViewById(R.id.merchant_viewGroup)).getChildCount());
		// Unknown merchant 9 only shows a merchant-not-found toast.
		waitToast(start(MerchantIntroActivity.class, "9"), R.string.merchant_not_hint_data);
	}
}
