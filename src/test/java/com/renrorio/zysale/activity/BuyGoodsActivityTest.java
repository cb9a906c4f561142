package com.renrorio.zysale.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.renrorio.zysale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyGoodsActivityTest {

	@Test
	public void offlineStartShowsNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		BuyGoodsActivity activity = Robolectric.buildActivity(BuyGoodsActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.show_noNetwork).getVisibility());
	}
}
