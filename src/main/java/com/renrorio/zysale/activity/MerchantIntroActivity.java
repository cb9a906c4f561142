/*
 * Shows a merchant's picture carousel and detail text for the merchant id in the launching intent.
 * Only when the network is connected, onCreate reads the id, looks up the views and queues two
 * pool tasks. The info task posts what 1000, and the handler puts the details into the intro text.
 * The image task posts what 11; from it the handler builds one ViewPager page per image with
 * matching dot indicators, or a single placeholder page when there are none. Both tasks write
 * their result fields before posting, and the handler reads those results on the main thread.
 * onDestroy clears manager, so later calls to getNetData or getImgData queue nothing.
 */
package com.renrorio.zysale.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.MypageAdapter;
import com.renrorio.zysale.beans.ImgBean;
import com.renrorio.zysale.beans.MerchantInfoBean;
import com.renrorio.zysale.constant.Constant;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.ImageUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;
import com.renrorio.zysale.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * <p> 商铺基本信息放置在这个类里
 * 包括图片的显示和简介的显示
 *
 */
public class MerchantIntroActivity extends StsActivity {

	/**
	 * Holds the page indicator dots; the handler hides it when there is only one image.
	 */
	ViewGroup group;
	MyViewPager merchant_viewpager;
	ArrayList<View> viewlist;
	ImageView point;
	/**
	 * One dot per image; index i belongs to page i, which the page listener relies on.
	 */
	ImageView[] points;
	String merchantId;
	TextView merchant_info_intro;
	ThreadPoolManager manager;
	MerchantInfoBean merchantInfoBean;
	/**
	 * Written by the image task on a pool thread and read on the main thread after message 11
	 * arrives.
	 */
	List<ImgBean> imgBeans;
	LinearLayout show_img_layout;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// This is the same list the task stored in the field; after a failed request it is
				// null on first load, which takes the placeholder branch.
				imgBeans = (List<ImgBean>) msg.obj;
				// 显示图片
				if (imgBeans != null && imgBeans.size() != 0) {

					if (imgBeans.size() == 1) {
						group.setVisibility(View.GONE);
					} else {
						group.setVisibility(View.VISIBLE);
					}
					// The pages are built first and the dots second. The page listener reads
					// points only when a page is selected, after setPoint has filled it.
					initviewpage();
					setPoint();
				} else {
					setNoImg();
				}
				stopProgressDialog();
				break;

			case 1000:

				merchantInfoBean = (MerchantInfoBean) msg.obj;
				if (merchantInfoBean == null || "".equals(merchantInfoBean)) {
					MerchantIntroActivity.this
							.showToast(MerchantIntroActivity.this
									.getString(R.string.merchant_not_hint_data));
				} else {
					// Four leading spaces indent the first line of the detail text.
					merchant_info_intro.setText("    "
							+ merchantInfoBean.getDetails());
				}
				stopProgressDialog();
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_intro);
		manager = ThreadPoolManager.getInstance();
		// When offline, nothing else in onCreate runs: no views are looked up and no requests are
		// queued.
		if (isNetworkConnected(getApplicationContext())) {
			// Must run before the two requests, since both send merchantId.
			getIntentData();
			init();
			getNetData();
			getImgData();
		}
	}

	//初始化
	private void init() {
		manager = ThreadPoolManager.getInstance();
		group = (ViewGroup) findViewById(R.id.merchant_viewGroup);
		merchant_viewpager = (MyViewPager) findViewById(R.id.merchant_viewpager);
		merchant_info_intro = (TextView) findViewById(R.id.merchant_info_intro);
		show_img_layout = (LinearLayout) findViewById(R.id.show_img_layout);
	}

	// 取值
	private void getIntentData() {
		merchantId = this.getIntent().getStringExtra("merchant_id");
	}

	/*
	 * 没有图片时显示默认图片
	 */
	private void setNoImg() {
		// Replaces viewlist with a one-page list that holds only the nopicture drawable.
		viewlist = new ArrayList<View>();
		ImageView view = new ImageView(getApplicationContext());
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setLayoutParams(layout);
		view.setImageResource(R.drawable.nopicture);
		viewlist.add(view);
		MypageAdapter adapter = new MypageAdapter(viewlist);
		merchant_viewpager.setAdapter(adapter);

	}

	// 设置滑动点
	private void setPoint() {
		// Example: with 3 images the array has 3 dots; dot 0 gets img_point_yes and dots 1 and 2
		// get img_point_no, matching page 0, which the pager shows first.
		points = new ImageView[imgBeans.size()];
		for (int i = 0; i < imgBeans.size(); i++) {
			point = new ImageView(this);
			point.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Padding of 10 pixels on the left and right spaces the dots apart.
			point.setPadding(10, 0, 10, 0);
			points[i] = point;
			if (i == 0) {
				points[i].setImageResource(R.drawable.img_point_yes);
			} else {
				points[i].setImageResource(R.drawable.img_point_no);
			}
			group.addView(points[i]);
		}
	}

	// 显示网点图片
	private void initviewpage() {
		viewlist = new ArrayList<View>();
		for (int i = 0; i < imgBeans.size(); i++) {
			// The cache file name is ImageUtil.md5 of the remote path appended to
			// Constant.IMG_CACHE_PATH; the same string becomes the view's tag.
			String path = Constant.IMG_CACHE_PATH
					+ ImageUtil.md5(imgBeans.get(i).getPath());
			final ImageView view = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(layout);
			// The tag lets the callback locate this view, because View.findViewWithTag returns the
			// view itself when its own tag matches.
			view.setTag(path);
			// A non-null return is shown at once; otherwise the placeholder is set, and the
			// callback replaces it only if it later delivers a non-null bitmap.
			Bitmap map = ImageUtil.loadImage(path, imgBeans.get(i).getPath(),
					new ImageUtil.ImageCallback() {

						@Override
						public void loadImage(Bitmap bitmap, String imagePath) {
							ImageView iview = (ImageView) view
									.findViewWithTag(path);
							if (bitmap != null) {
								iview.setScaleType(ImageView.ScaleType.FIT_XY);
								iview.setImageBitmap(bitmap);
							}
						}
					});
			if (map != null) {
				view.setImageBitmap(map);
			} else {
				view.setImageResource(R.drawable.nopicture);
			}
			viewlist.add(view);
		}
		MypageAdapter adapter = new MypageAdapter(viewlist);
		merchant_viewpager.setAdapter(adapter);
		// Each time a page is selected, its dot is set to img_point_yes and every other dot to
		// img_point_no; with 4 pages and position 2, dots 0, 1 and 3 become img_point_no.
		merchant_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < points.length; i++) {
					points[position].setImageResource(R.drawable.img_point_yes);
					if (position != i) {
						points[i].setImageResource(R.drawable.img_point_no);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	// 得到简介数据
	private void getNetData() {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("id", merchantId);
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.subbranch_info_url), pram);
					// Logs the merchant id and the raw response under the tag "wowo".
					Log.i("wowo", merchantId + "b" + res);
					if (res != null && !"".equals(res)) {
						try {
							merchantInfoBean = Utils.analyMerchantInfo(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Message msg = Message.obtain();
					msg.obj = merchantInfoBean;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});
		}
	}

	// 得到网点详情的图片数据
	private void getImgData() {
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					// The merchant id goes out as type_id, together with a fixed type value.
					pram.put("type", "1");
					pram.put("type_id", merchantId);
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.get_fiel_url), pram);
					if (res != null && !"".equals(res)) {
						try {
							imgBeans = Utils.analyImgBean(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The message is sent even when the request failed, so the handler still
					// closes the dialog and falls back to the placeholder.
					Message msg = Message.obtain();
					msg.obj = imgBeans;
					msg.what = 11;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks already queued are not cancelled here; they still run and post to the handler.
		manager = null;
	}

}
