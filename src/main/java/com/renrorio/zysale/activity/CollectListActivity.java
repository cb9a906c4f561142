/*
 * Shows the signed-in user's saved items in one list, with three tabs for merchants, goods and
 * information. Each time the screen resumes and the network is up, getNetData posts the user id on
 * a ThreadPoolManager worker thread, parses the reply into collectListBean and hands it to the
 * main-thread handler as message 1000. The handler rebuilds the three typed lists with
 * splitCollect and binds the list for the tab in typemark. Tab clicks only rebind those cached
 * lists, and item clicks open a detail screen for the row at that position.
 */
package com.renrorio.zysale.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.CollectListAdapter;
import com.renrorio.zysale.adapter.GoodsListAdapter;
import com.renrorio.zysale.adapter.InformationListAdapter;
import com.renrorio.zysale.adapter.MerchantListAdapter;
import com.renrorio.zysale.beans.CollectListBean;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.beans.InformationBean;
import com.renrorio.zysale.beans.MerchantListBean;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.SharePerfenceUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 收藏主页
 * 
 * @ClassName: CollectListActivity.java
 * 
 */
public class CollectListActivity extends StsActivity implements View.OnClickListener {
	TextView page_title, collect_goods, collect_merchant, collect_info,
			update_data;

	ThreadPoolManager manager;
	ImageView back_img_id;
	ListView listView;
	RelativeLayout show_noData, show_noNetwork;
	LinearLayout layout_menu;
	/**
	 * These three typed lists are rebuilt from collectListBean on each message 1000, and both tab
	 * clicks and item clicks index into them by list position.
	 */
	List<GoodsListBean> goodsListBean = new ArrayList<GoodsListBean>();
	List<MerchantListBean> merchantListBean = new ArrayList<MerchantListBean>();
	List<InformationBean> infoListBean = new ArrayList<InformationBean>();
	/**
	 * The tab code is "1" for merchants, "2" for goods and "3" for information. It starts at "2"
	 * to match the goods tab that init selects.
	 */
	String typemark = "2";
	List<CollectListBean> collectListBean;
	private String callback;
	/**
	 * This is the index removed from collectListBean when message 11 reports a successful delete.
	 */
	int pos;

	CollectListAdapter adapter;
	GoodsListAdapter goodsAdapter;
	InformationListAdapter infoAdapter;
	MerchantListAdapter merchantAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
		// The manager must be set before onResume runs, because getNetData skips queuing its
		// request when manager is null.
		manager = ThreadPoolManager.getInstance();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every resume, including a return from a detail screen, so it
		// reflects anything changed there.
		if (isNetworkConnected(getApplicationContext())) {
			show_noNetwork.setVisibility(View.GONE);
			layout_menu.setVisibility(View.VISIBLE);
			startProgressDialog();
			getNetData();
		} else {
			show_noNetwork.setVisibility(View.VISIBLE);
			layout_menu.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		back_img_id = (ImageView) findViewById(R.id.back_img_id);
		page_title = (TextView) findViewById(R.id.page_title);
		listView = (ListView) findViewById(R.id.listView_collect);
		collect_goods = (TextView) findViewById(R.id.collect_goods);
		collect_info = (TextView) findViewById(R.id.collect_info);
		collect_merchant = (TextView) findViewById(R.id.collect_merchant);
		// Goods starts as the selected tab to agree with the default typemark "2".
		collect_goods.setSelected(true);
		show_noData = (RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork = (RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data = (TextView) findViewById(R.id.update_data);
		layout_menu = (LinearLayout) findViewById(R.id.layout_menu);

		setEvent();
	}

	/**
	 * 设置监听
	 */
	private void setEvent() {
		page_title.setText(getString(R.string.my_collect));
		listView.setOnItemClickListener(listOnItemClickListener);
		back_img_id.setOnClickListener(this);
		collect_goods.setOnClickListener(this);
		collect_merchant.setOnClickListener(this);
		collect_info.setOnClickListener(this);
		update_data.setOnClickListener(this);
	}

	/**
	 * 拆分
	 */
	private void splitCollect() {
		// splitCollect only appends to the typed lists, so its caller must replace them first, as
		// handler case 1000 does.
		for (int i = 0; i < collectListBean.size(); i++) {
			CollectListBean cBean = collectListBean.get(i);
			// Null entries are skipped, and an entry whose type is not "1", "2" or "3" goes into
			// no list.
			if (!"".equals(cBean) && cBean != null) {
				if ("1".equals(cBean.getType())) {// 商家
					MerchantListBean bean = new MerchantListBean();
					// The shared fields change meaning by type: addr_price holds the address here,
					// the price for goods and the time for information, and tel_intro holds the
					// intro or content. Appending "" turns a null value into the text "null".
					bean.setAddress(cBean.getAddr_price() + "");
					bean.setIcon(cBean.getPath() + "");
					bean.setId(cBean.getId() + "");
					bean.setIntro(cBean.getTel_intro() + "");
					bean.setCompany(cBean.getName() + "");
					merchantListBean.add(bean);
				} else if ("2".equals(cBean.getType())) {// 商品
					GoodsListBean bean = new GoodsListBean();
					bean.setDiscount(cBean.getDiscount() + "");
					bean.setIcon(cBean.getPath() + "");
					bean.setPrice(cBean.getAddr_price() + "");
					bean.setOriginalPrice(cBean.getOriginalPrice() + "");
					bean.setId(cBean.getId() + "");
					bean.setIntro(cBean.getTel_intro() + "");
					bean.setName(cBean.getName() + "");
					goodsListBean.add(bean);
				} else if ("3".equals(cBean.getType())) {// 资讯
					InformationBean bean = new InformationBean();
					bean.setContent(cBean.getTel_intro() + "");
					bean.setId(cBean.getId() + "");
					bean.setPath(cBean.getPath() + "");
					bean.setIsnew(cBean.getIsNew() + "");
					bean.setTitle(cBean.getName() + "");
					bean.setTime(cBean.getAddr_price() + "");
					infoListBean.add(bean);

				}
			}
		}
	}

	// 默认的展示
	private void showAdapter(String type) {
		// A type other than "1", "2" or "3" leaves the list and the no-data view as they were.
		if ("1".equals(type)) {
			if (merchantListBean.size() > 0) {
				merchantAdapter = new MerchantListAdapter(
						getApplicationContext(), merchantListBean);
				listView.setAdapter(merchantAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				// An empty adapter is bound instead of the stale one, so rows from an earlier load
				// or another tab are cleared.
				listView.setAdapter(new MerchantListAdapter(
						getApplicationContext(), new ArrayList<MerchantListBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}

		} else if ("2".equals(type)) {
			if (goodsListBean.size() > 0) {
				goodsAdapter = new GoodsListAdapter(getApplicationContext(),
						goodsListBean);
				listView.setAdapter(goodsAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				listView.setAdapter(new GoodsListAdapter(getApplicationContext(),
						new ArrayList<GoodsListBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}

		} else if ("3".equals(type)) {
			if (infoListBean.size() > 0) {
				infoAdapter = new InformationListAdapter(getApplicationContext(),
						infoListBean);
				listView.setAdapter(infoAdapter);
				show_noData.setVisibility(View.GONE);
			} else {
				listView.setAdapter(new InformationListAdapter(
						getApplicationContext(), new ArrayList<InformationBean>()));
				show_noData.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 获取网络数据
	 */
	private void getNetData() {
		// onDestroy sets manager to null, so no request is queued after the screen is gone.
		if (manager != null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// This runs on a pool thread, so it touches no views and passes the result to
					// the handler instead.
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("platform_id",
							CollectListActivity.this.getString(R.string.platform_id));
					pram.put("business_id",
							getString(R.string.business_id));
					pram.put("uid", SharePerfenceUtil
							.getUserInfo(getApplicationContext()).getId());
					String res = httpUtil.doPost(getString(R.string.ip).concat(
							getString(R.string.collect_list_url)), pram);
					Log.i("wowo", "res" + res);
					if (res != null && !"".equals(res)) {
						// On an empty or failed response nothing is replaced, and the previous
						// collectListBean is posted again. The handler empties the typed lists
						// before each split, so a reload does not duplicate rows.
						try {
							collectListBean = new ArrayList<CollectListBean>();
							collectListBean = Utils.analyCollectList(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Message 1000 is sent even when the reply is empty, so the handler always
					// stops the progress dialog started before the request.
					Message msg = Message.obtain();
					msg.obj = collectListBean;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});

		}
	}

	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Case 0 is sent by an offline refresh and closes the progress dialog after a 500
				// ms delay. The timer cancels itself after firing once.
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
				collectListBean = (List<CollectListBean>) msg.obj;
				Log.i("wowo", "x" + (collectListBean == null ? 0 : collectListBean.size()));
				// The lists are replaced rather than appended to, because splitCollect only adds
				// entries.
				goodsListBean = new ArrayList<GoodsListBean>();
				merchantListBean = new ArrayList<MerchantListBean>();
				infoListBean = new ArrayList<InformationBean>();
				// When the reply holds no entries, the no-data view is shown and the list is
				// unbound. The typed lists stay empty, so every tab then also shows no data.
				if (collectListBean == null || "".equals(collectListBean)
						|| collectListBean.size() == 0) {
					show_noData.setVisibility(View.VISIBLE);
					listView.setAdapter(null);
				} else {
					splitCollect();
					showAdapter(typemark);
				}
				stopProgressDialog();
				break;
			// For code "1", the entry at pos is removed from the full, unsplit collectListBean and
			// rebound with CollectListAdapter. The success toast is shown even when the list was
			// already empty. Code "2" shows only the failure toast.
			case 11:
				String code = (String) msg.obj;
				if ("1".equals(code)) {
					if (collectListBean != null && collectListBean.size() > 0) {
						collectListBean.remove(pos);
						adapter = new CollectListAdapter(getApplicationContext(),
								collectListBean, listView);
						listView.setAdapter(adapter);
					} else {
						showToast(getString(R.string.not_hint_data));
					}
					showToast(getString(R.string.delete_succeed));
				} else if ("2".equals(code)) {
					showToast(getString(R.string.delete_fial));
				}
				stopProgressDialog();
			}
		}
	};

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A nulled manager makes any later getNetData call a no-op.
		manager = null;
	}

	/**
	 * 监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_data:
			// The dialog is started before the network check, so both branches must close it:
			// getNetData through message 1000, and the offline branch through message 0.
			startProgressDialog();
			if (isNetworkConnected(getApplicationContext())) {
				show_noNetwork.setVisibility(View.GONE);
				layout_menu.setVisibility(View.VISIBLE);
				getNetData();
			} else {
				show_noNetwork.setVisibility(View.VISIBLE);
				layout_menu.setVisibility(View.GONE);
				handler.sendEmptyMessage(0);
			}
			break;
		case R.id.back_img_id:
			finish();
			break;
		case R.id.collect_goods:
			// Each tab sets typemark, so the reload in onResume rebinds this same tab. It also
			// moves the selection that onItemClick uses to choose the target screen.
			typemark = "2";
			collect_goods.setSelected(true);
			collect_info.setSelected(false);
			collect_merchant.setSelected(false);
			// With an empty list, the adapter is set to null rather than to an empty adapter, and
			// the no-data view covers the list.
			if (goodsListBean.size() > 0) {
				show_noData.setVisibility(View.GONE);
				showAdapter("2");
			} else {
				show_noData.setVisibility(View.VISIBLE);
				listView.setAdapter(null);
			}
			break;
		case R.id.collect_merchant:
			typemark = "1";
			collect_merchant.setSelected(true);
			collect_info.setSelected(false);
			collect_goods.setSelected(false);
			if (merchantListBean.size() > 0) {
				show_noData.setVisibility(View.GONE);
				showAdapter("1");
			} else {
				show_noData.setVisibility(View.VISIBLE);
				listView.setAdapter(null);
			}
			break;
		case R.id.collect_info:
			typemark = "3";
			collect_info.setSelected(true);
			collect_goods.setSelected(false);
			collect_merchant.setSelected(false);
			if (infoListBean.size() > 0) {
				show_noData.setVisibility(View.GONE);
				showAdapter("3");
			} else {
				show_noData.setVisibility(View.VISIBLE);
				listView.setAdapter(null);
			}
			break;
		}
	}

	/**
	 * listView 的监听
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent in = null;
			// position indexes the list of whichever tab is selected. typemark, also set by the tab
			// clicks, makes the reload in onResume reopen the same tab when the user comes back.
			if (collect_merchant.isSelected()) {// 拿到id 传过去
				typemark = "1";
				in = new Intent(getApplicationContext(),
						MerchantDetailsActivity.class);
				// position comes from the list bound for this tab, so it indexes merchantListBean
				// only while that tab's list is the one shown.
				in.putExtra("merchant_id", merchantListBean.get(position).getId());
			} else if (collect_goods.isSelected()) {
				typemark = "2";
				in = new Intent(getApplicationContext(),
						GoodsInfoActivity.class);
				in.putExtra("goods_id", goodsListBean.get(position).getId());
				// Only the goods screen gets the extra "type" set to "1".
				in.putExtra("type", "1");
			} else if (collect_info.isSelected()) {
				typemark = "3";
				in = new Intent(getApplicationContext(),
						InformationInfoActivity.class);
				in.putExtra("information_id", infoListBean.get(position).getId());
			}
			startActivity(in);
		}

	};
}
