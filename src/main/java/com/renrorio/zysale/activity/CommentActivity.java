/*
 * Lists the user's paid orders that have been used but not yet rated. On create, getOrderList
 * posts the user id on a ThreadPoolManager worker thread, parses the reply into allOrderList and
 * sends it to the main-thread handler as message 1000. The handler empties six bucket lists and
 * splits the orders in three passes, by payment, then use, then rating. Only the last bucket,
 * orderYesList_yes_nocomment, is bound to the list. The refresh view repeats the fetch, and when
 * offline it only closes the progress dialog after a short delay.
 */
package com.renrorio.zysale.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.OrderAdapter;
import com.renrorio.zysale.beans.Order;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.SharePerfenceUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 *评价 列表
 * 
 * 
 */
public class CommentActivity extends StsActivity implements View.OnClickListener {
	ImageView back_img_id;
	ThreadPoolManager manager;
	TextView page_title;
	RelativeLayout show_noData, show_noNetwork;
	LinearLayout layout_menu;
	TextView update_data;
	/**
	 * allOrderList holds the last parsed reply. It starts as an empty list and is posted unchanged
	 * when a request fails.
	 */
	ArrayList<Order> allOrderList = new ArrayList<Order>();
	/**
	 * The buckets nest: paid and unpaid, then paid orders split into used and unused, then used
	 * orders split into rated and not rated.
	 */
	ArrayList<Order> orderYesList = new ArrayList<Order>();
	ArrayList<Order> orderNoList = new ArrayList<Order>();
	ArrayList<Order> orderYesList_no = new ArrayList<Order>();
	ArrayList<Order> orderYesList_yes = new ArrayList<Order>();
	ArrayList<Order> orderYesList_yes_comment = new ArrayList<Order>();
	ArrayList<Order> orderYesList_yes_nocomment = new ArrayList<Order>();

	ListView myorder_lv_id;
	OrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager must be set before getOrderList runs, because getOrderList calls addTask on
		// it without a null check.
		manager = ThreadPoolManager.getInstance();
		setContentView(R.layout.activity_myorder);
		// Views are looked up first because the network check below changes their visibility.
		findViewById();
		startProgressDialog();
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			// The menu bar is hidden in both branches, since this screen has no tabs.
			layout_menu.setVisibility(View.GONE);
			getOrderList();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			layout_menu.setVisibility(View.GONE);
			stopProgressDialog();
		}
		initview();
		initlistener();
	}


	public void getOrderList() {
		manager.addTask(new Runnable() {

			@Override
			public void run() {
				HttpUtil httpUtil = new HttpUtil();
				Map<String, String> pram = new HashMap<String, String>();
				pram.put("platform_id",
						CommentActivity.this.getString(R.string.platform_id));
				pram.put("business_id",
						CommentActivity.this.getString(R.string.business_id));
				pram.put("uid",
						SharePerfenceUtil
								.getUserInfo(getApplicationContext()).getId());
				String res = httpUtil.doPost(
						getString(R.string.ip).concat(
								getString(R.string.getOrderList_url)), pram);
				Log.i("wowo", "comment" + res);
				// On an empty reply or a JSONException, allOrderList keeps its earlier contents,
				// and that list is what gets posted.
				if (res != null && !"".equals(res)) {
					try {
						allOrderList = Utils.analygetOrderList(res,
								"getOrderList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.obj = allOrderList;
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * 拆分
	 */
	private void splitOrder() {
		// An order whose pay value is neither "1" nor "2" lands in neither list.
		for (int i = 0; i < allOrderList.size(); i++) {
			if ("1".equals(allOrderList.get(i).getPay())) {// 已支付
				orderYesList.add(allOrderList.get(i));
			} else if ("2".equals(allOrderList.get(i).getPay())) {// 未支付
				orderNoList.add(allOrderList.get(i));
			}
		}
	}

	/**
	 * 拆分使用状态
	 */
	private void splitOrderUsed() {
		// This pass reads orderYesList, so it must run after splitOrder.
		for (int i = 0; i < orderYesList.size(); i++) {
			if ("1".equals(orderYesList.get(i).getUsed())) {// 已使用
				orderYesList_yes.add(orderYesList.get(i));
			} else if ("2".equals(orderYesList.get(i).getUsed())) {// 未使用
				orderYesList_no.add(orderYesList.get(i));
			}
		}
	}

	/**
	 * 拆分评价
	 */
	private void splitOrderComment() {
		// This pass reads orderYesList_yes, so it runs last. For example, an order with pay "1",
		// used "1" and comment "2" passes all three filters and is shown.
		for (int i = 0; i < orderYesList_yes.size(); i++) {
			Log.i("www", "---" + orderYesList_yes.get(i).getComment());
			if ("1".equals(orderYesList_yes.get(i).getComment())) {// 已评价
				orderYesList_yes_comment.add(orderYesList_yes.get(i));
			} else if ("2".equals(orderYesList_yes.get(i).getComment())) {// 未评价
				orderYesList_yes_nocomment.add(orderYesList_yes.get(i));
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void initlistener() {
		back_img_id.setOnClickListener(CommentActivity.this);
		update_data.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		back_img_id.setVisibility(View.VISIBLE);
		page_title.setVisibility(View.VISIBLE);
		page_title.setText(R.string.my_order);
	}

	private void findViewById() {
		myorder_lv_id = (ListView) findViewById(R.id.myorder_lv_id);
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);
	}

	/**
	 * handler
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
						timer.cancel();
					}
				}, 500);
				break;

			case 1000:
				// This runs on the main thread, so the views can be changed here.
				allOrderList = (ArrayList<Order>) msg.obj;
				// With a null or empty result, the lists and the bound adapter are left as they
				// were, and only the dialog is stopped.
				if (allOrderList != null && allOrderList.size() > 0) {
					// 重新拆分前清空，刷新后订单不会重复
					orderYesList = new ArrayList<Order>();
					orderNoList = new ArrayList<Order>();
					orderYesList_no = new ArrayList<Order>();
					orderYesList_yes = new ArrayList<Order>();
					orderYesList_yes_comment = new ArrayList<Order>();
					orderYesList_yes_nocomment = new ArrayList<Order>();
					splitOrder();
					splitOrderUsed();
					splitOrderComment();
					Log.i("www", "---" + orderYesList_yes_nocomment.size());
					if (orderYesList_yes_nocomment == null
							|| orderYesList_yes_nocomment.size() <= 0) {
						show_noData.setVisibility(View.VISIBLE);
						// An empty adapter clears any rows left from a previous load.
						myorder_lv_id.setAdapter(new OrderAdapter(
								CommentActivity.this, new ArrayList<Order>()));
					} else {
						show_noData.setVisibility(View.GONE);
						adapter = new OrderAdapter(CommentActivity.this,
								orderYesList_yes_nocomment);
						myorder_lv_id.setAdapter(adapter);
					}
				}
				stopProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager = null;
	}

	@Override
	public void onClick(View v) {
		// Clicks on a view that is in the selected state are ignored.
		if (!v.isSelected()) {
			switch (v.getId()) {
			case R.id.update_data:
				// The dialog is closed by message 1000 when online, or by message 0 after a 500 ms
				// delay when offline.
				startProgressDialog();
				if (isNetworkConnected(getApplicationContext())) {
					show_noNetwork.setVisibility(View.GONE);
					layout_menu.setVisibility(View.GONE);
					getOrderList();
				} else {
					show_noNetwork.setVisibility(View.VISIBLE);
					layout_menu.setVisibility(View.GONE);
					handler.sendEmptyMessage(0);
				}
				break;
			case R.id.back_img_id:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
