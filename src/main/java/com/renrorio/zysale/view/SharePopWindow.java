/*
 * Opens a full-screen popup with four share targets and shares a screenshot through Frontia social
 * share. The constructor registers client ids for the platforms, then inflates the view, finds the
 * target views and attaches this class as their click listener. On a click, initFrontia writes the
 * bitmap, or a fresh capture of the activity's window, to a PNG file. It also fills mImageContent
 * with apkName as the title, Constant.SHOW_CONTENT and the path link. The content is then shared
 * to the platform matching the clicked view, and the popup dismisses. ShareListener reports each
 * outcome to the PopCallback and shows a toast.
 */
package com.renrorio.zysale.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.renrorio.zysale.R;
import com.renrorio.zysale.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharePopWindow extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	public ImageView btn_share_cancel_id;
	PopCallback callback;
	LinearLayout llay_wx_id, llay_qq_id, llay_tenxun_id, llay_sina_id;
	private int width;
	private int hight;

	private FrontiaSocialShare mSocialShare;
	Activity activity;
	String path;
	Bitmap bitmap = null;
	File file;
	/**
	 * apkName stays empty unless the constructor receives a non-null, non-empty name; it becomes
	 * the share title.
	 */
	String apkName = "";
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	public SharePopWindow(Activity act, Bitmap map, String apkName,
			String path, PopCallback callback) {
		super(act);
		activity = act;
		this.path = path;
		bitmap = map;
		if (apkName != null && !apkName.equals("")) {
			this.apkName = apkName;
		}
		// The client ids are registered on the shared Frontia instance before any share call can
		// use them.
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(activity);
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				"SINA_WEIBO_APP_KEY"); // 填写从新浪微博官网申请应用的APP KEY
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QZONE.toString(), "QQ_APP_ID");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(), "QQ_APP_ID");
		mSocialShare.setClientName(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(), "示例应用");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"WEIXIN_APP_ID");
		this.callback = callback;
		// Order matters: initpopwindow inflates mMenuView, initfindviewbyid searches it, and
		// initlistener needs the views it found.
		initpopwindow();
		initfindviewbyid();
		initlistener();
	}

	/**
	 * Runs on every click, so the PNG is rewritten each time. saveIMG always sets the image URI,
	 * but the image data is attached only if the file exists afterwards.
	 */
	private void initFrontia() {
		saveIMG();
		mImageContent.setTitle(apkName);
		mImageContent.setContent(Constant.SHOW_CONTENT);
		mImageContent.setLinkUrl(path);
		if (file.exists())
			mImageContent.setImageData(bitmap);
	}

	private void initlistener() {
		llay_qq_id.setOnClickListener(this);
		llay_tenxun_id.setOnClickListener(this);
		llay_sina_id.setOnClickListener(this);
		llay_wx_id.setOnClickListener(this);
	}

	private void initfindviewbyid() {
		btn_share_cancel_id = (ImageView) mMenuView
				.findViewById(R.id.btn_share_cancel_id);
		llay_wx_id = (LinearLayout) mMenuView.findViewById(R.id.llay_wx_id);
		llay_qq_id = (LinearLayout) mMenuView.findViewById(R.id.llay_qq_id);
		llay_tenxun_id = (LinearLayout) mMenuView
				.findViewById(R.id.llay_tenxun_id);
		llay_sina_id = (LinearLayout) mMenuView.findViewById(R.id.llay_sina_id);
	}

	private void initpopwindow() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		mMenuView = inflater.inflate(R.layout.share, null);
		width = wm.getDefaultDisplay().getWidth();
		hight = wm.getDefaultDisplay().getHeight();
		setContentView(mMenuView);
		setWidth(width);
		// The popup covers the whole display in both dimensions.
		setHeight(hight);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable();
		setBackgroundDrawable(dw);
	}

	/**
	 * @return true ,sd卡未挂载
	 */
	public boolean isSDCardUnavailable() {
		// Any state other than MEDIA_MOUNTED, including a read-only mount, counts as unavailable.
		String sdcard_stat = Environment.getExternalStorageState();
		if (sdcard_stat.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	public void saveIMG() {
		// With the card mounted it writes to Constant.PRINTSCREEN_PATH. Otherwise it writes
		// PrintScreen.png under the app's files dir.
		if (!isSDCardUnavailable()) {
			file = new File(Constant.PRINTSCREEN_PATH);
			mImageContent.setImageUri(Uri.parse(Constant.PRINTSCREEN_PATH));
		} else {
			String apkpath = activity.getFilesDir().getAbsolutePath()
					+ "/PrintScreen.png";
			file = new File(apkpath);
			mImageContent.setImageUri(Uri.parse(apkpath));
		}
		FileOutputStream fos;
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// With no bitmap passed in, the screen is captured from the activity's decor view. The
			// capture is kept in the field, so later clicks reuse the first one.
			if (bitmap == null) {
				View view = activity.getWindow().getDecorView();
				Display display = activity.getWindowManager()
						.getDefaultDisplay();
				// The decor view is laid out at the display size before the drawing cache is
				// enabled, so the cache covers the full screen.
				view.layout(0, 0, display.getWidth(), display.getHeight());

				view.setDrawingCacheEnabled(true);
				bitmap = Bitmap.createBitmap(view.getDrawingCache());

				view.setDrawingCacheEnabled(false);
			}
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public interface PopCallback {
		public void isDone(boolean isDone);
	}

	/**
	 * All three outcomes call isDone(true); only the toast text differs.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			callback.isDone(true);
			toast("分享成功");
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			callback.isDone(true);
			toast("分享失败");
		}

		@Override
		public void onCancel() {
			callback.isDone(true);
			toast("取消分享");
		}
	}

	@Override
	public void onClick(View v) {
		initFrontia();
		// sina maps to SINAWEIBO, wx to WEIXIN, tenxun to QQWEIBO and qq to QZONE. dismiss runs
		// right after share is called, whatever the id.
		switch (v.getId()) {
		case R.id.llay_sina_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
					new ShareListener(), true);
			break;
		case R.id.llay_wx_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.WEIXIN.toString(),
					new ShareListener(), true);
			break;
		case R.id.llay_tenxun_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQWEIBO.toString(),
					new ShareListener(), true);
			break;
		case R.id.llay_qq_id:
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QZONE.toString(),
					new ShareListener(), true);
			break;
		}
		dismiss();
	}

	private void toast(String string) {
		Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}

}
