package com.renrorio.zysale.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;

import com.renrorio.zysale.R;
import com.renrorio.zysale.constant.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	File card = new File(Constant.PRINTSCREEN_PATH), files = new File(activity.getFilesDir(), "PrintScreen.png");
	boolean[] done = new boolean[1];

	/** 在给定的 SD 卡状态下打开分享面板、点一个目标，返回分享框里的 ACTION_SEND（失败时为 null） */
	Intent tap(int id, String state, Bitmap map) {
		ShadowEnvironment.setExternalStorageState(state);
		card.delete();
		files.delete();
		done[0] = false;
		SharePopWindow pop = new SharePopWindow(activity, map, "zysale", "http://127.0.0.1:18080/", d -> done[0] = d);
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		pop.getContentView().findViewById(id).performClick();
		assertTrue(done[0]);
		assertFalse(pop.isShowing());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesScreenshotThroughShareSheet() {
		Intent send = tap(R.id.llay_wx_id, Environment.MEDIA_MOUNTED, null);
		assertEquals("zysale", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Constant.SHOW_CONTENT + " http://127.0.0.1:18080/", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(card.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(card.length() > 0 && !files.exists());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Bitmap map = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		for (int id : new int[] { R.id.llay_qq_id, R.id.llay_sina_id }) {
			ShadowToast.reset();
			send = tap(id, Environment.MEDIA_REMOVED, map);
			assertEquals(Uri.parse(files.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertTrue(files.length() > 0 && !card.exists());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tencentWeiboWithoutClientIdFails() {
		assertNull(tap(R.id.llay_tenxun_id, Environment.MEDIA_MOUNTED, null));
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
