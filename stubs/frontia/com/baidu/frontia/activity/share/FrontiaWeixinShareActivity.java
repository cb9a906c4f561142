// Plain stand-in for the Baidu Frontia social share SDK, which no registry serves.
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives WeChat's callback intent and closes at once.
 */
public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** @return true when the intent holds something to handle */
	protected boolean handleIntent() {
		Intent intent = getIntent();
		return intent != null && (intent.getExtras() != null || intent.getData() != null);
	}
}
