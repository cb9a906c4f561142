/*
 * Base activity with one shared loading dialog and small helpers for network checks, toasts,
 * leaving to the home screen and showing the two drop-down menus. startProgressDialog creates the
 * dialog field lazily and stopProgressDialog clears it, so a start after a stop builds a fresh
 * dialog on whatever context it is given. Start must be called on the main thread. Stop may be
 * called from any thread.
 */
package com.renrorio.zysale.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.view.ChoicePopWindow;
import com.renrorio.zysale.view.ClassPopWindow;

import java.util.List;

/**
 * 所有页面的基类：加载框、网络判断、提示、退出和下拉菜单
 */
public class StsActivity extends Activity {
	/**
	 * Null until the first start and reset to null by each stop. A second start before a stop
	 * re-shows the same dialog and keeps the context it was first built with.
	 */
	ProgressDialog progressDialog;

	public void startProgressDialog() {
		startProgressDialog(this);
	}

	/**
	 * context 为空时（不在 TabHost 里，getParent() 返回 null）显示在本页面上
	 */
	public void startProgressDialog(Context context) {
		if (progressDialog == null) {
			// A null context falls back to this activity. For example, a page outside a TabHost
			// passes getParent(), which is null, and the dialog shows on the page itself.
			progressDialog = new ProgressDialog(context == null ? this : context);
			progressDialog.setMessage(getString(R.string.loading));
		}
		progressDialog.show();
	}

	/**
	 * 也会从 Timer 线程调用，所以回到主线程关闭
	 */
	public void stopProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// Clearing the field lets the next start build a new dialog instead of reusing
					// a dismissed one.
					progressDialog = null;
				}
			}
		});
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is present but reported as unavailable counts as disconnected.
		return info != null && info.isAvailable();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 退出应用：回到桌面并关闭本页面
	 */
	public void exitSystem() {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
		// finish closes only this activity. Other activities in the task stay in the back stack
		// behind the home screen.
		finish();
	}

	public void showClassPop(View anchor, List<ClassBeans> list, String type, int index) {
		// Each call builds a new popup and passes the list, type and index to it unchanged.
		new ClassPopWindow(this, list, type, index).showAsDropDown(anchor);
	}

	public void showChoicePop(View anchor, List<ClassBeans> list, String type, int index) {
		new ChoicePopWindow(this, list, type, index).showAsDropDown(anchor);
	}
}
