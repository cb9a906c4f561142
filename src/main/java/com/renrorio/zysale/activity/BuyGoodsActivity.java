/*
 * Android activity that shows a paged list of goods for sale or wanted, filtered by sale or wanted
 * type, goods category, city area and sort order. onCreate reads the starting filters from
 * Constant and the intent, builds the views, and registers two broadcast receivers through which
 * menu choices arrive. When the network is up, it posts the first page request and the category
 * and area fetches to the thread pool. Each list request runs on a pool thread and hands its
 * parsed beans to the handler as message 100 with a tag: 1 replaces the list for a new filter, 2
 * replaces it after pull-to-refresh, and 3 appends a further page. Filters live in fields and are
 * copied into currentMap, which refresh and load-more share and getData rebuilds from scratch.
 */
package com.renrorio.zysale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.GoodsListAdapter;
import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.constant.Constant;
import com.renrorio.zysale.db.GoodsSqliteHelper;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.SharePerfenceUtil;
import com.renrorio.zysale.utils.StringUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;
import com.renrorio.zysale.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 
 * 物品求购列表
 * 
 */
public class BuyGoodsActivity extends StsActivity implements XListView.IXListViewListener, View.OnClickListener{
	/**
	 * 顶部显示标题
	 */
	TextView page_title; 
	/**
	 * 顶部返回按钮
	 */
	ImageView back_img_id;
	/**
	 * 服务类型分类列表
	 */
	XListView listView;
	/**
	 * 三种分类布局
	 */
	@SuppressWarnings("unused")
	private LinearLayout layout_class,layout_area,layout_other;
	/**
	 * 三中分类显示按钮
	 */
	TextView text_area,text_class,text_other;
	/**
	 * 最新更新，活动列表数据
	 */
	static GoodsListAdapter adapter ;
	/**
	 * 本地数据库操作类
	 */
	GoodsSqliteHelper sqliteHelper;
	/**
	 * 线程池操作帮助类
	 */
	ThreadPoolManager manager;
	/**
	 * 数据显示类型
	 */
	String type,title;
	
	/**
	 * show_noData appears when a tag 1 load returns no goods; show_noNetwork appears when onCreate
	 * finds no network, or when update_data finds neither a network nor cached goods.
	 */
	RelativeLayout show_noData,show_noNetwork;
	
	/**
	 * Clicking this retries the whole load, or falls back to the local database when offline.
	 */
	TextView update_data;

	/**
	 * buys holds the sale and wanted entries for the title menu, so a menu index plus one gives
	 * buyType; other holds the sort orders read from R.array.orderlist.
	 */
	List<ClassBeans> buys,other;

	/**
	 * Page index of the last requested page, sent as now_page.
	 */
	private int offset = 0;

	/**
	 * Page size sent as page_num on every list request.
	 */
	private int count = 10;
	/**
	 * 一级菜单中的  类型 出售还是求购
	 */
	String buyType="1";
	/**
	 * 一级菜单中的   类型 物品类型需要去获取
	 */
	String classType = "";
	/**
	 * 一级菜单中的  区域 获取检索服务
	 */
	String areaType ="";
	/**
	 * 二级菜单 排序  默认值为 0 
	 */
	String otherType ="0";
	/**
	 * 获取当前位置坐标
	 */
	String coordinates = "";
	/**
	 * 当前查询条件
	 */
	Map<String, String> currentMap = new HashMap<String, String>();
	/**
	 * 顶部菜单布局
	 */
	LinearLayout llay_version_id;
	
	/**
	 * Filled on pool threads by fullData and getCityAreaList, or from sqlite when offline; they
	 * stay empty until a fetch completes, and the menus read whatever they hold when opened.
	 */
	List<ClassBeans> goodsClass = new ArrayList<ClassBeans>();
	List<ClassBeans> areaClass = new ArrayList<ClassBeans>();
	
	List<GoodsListBean> tempgoodsListBeans;
	
	/**
	 * True only when the intent carries a "fromhome" extra; getIntentData resets it first.
	 */
	boolean fromhome=false;
	boolean isSellData,isBuyData;
	/**
	 * 求购出售列表选中跳转
	 */
	AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Positions are shifted by one against the adapter: position 0 opens nothing and
			// position 1 opens item 0.
			if ((position - 1) > -1) {
				GoodsListBean goodsListBean = (GoodsListBean) adapter.getItem(position - 1);
				Intent in = new Intent(getApplicationContext(), GoodsInfoActivity.class);
				in.putExtra("goods_id", goodsListBean.getId());
				// The detail screen gets the current buyType, so it knows whether the item is for
				// sale or wanted.
				in.putExtra("type", buyType);
				startActivity(in);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getIntentData must run before initView, which shows the title, and initView must run
		// before the query is built, because setEvent fills coordinates there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		manager = ThreadPoolManager.getInstance();
		getIntentData();
		initView();
		initClass();
		// Receivers are registered before any menu can be opened, so no choice broadcast is
		// missed.
		registerBoradcastReceiver();
		if(isNetworkConnected(getApplicationContext())){
			startProgressDialog();
			show_noNetwork.setVisibility(View.GONE);
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("type", buyType);
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("order", otherType);
			// The first request asks for page 0 of count items; city is not sent because areaType
			// is still empty at this point.
			currentMap.put("now_page", "0");
			if(classType!=null&&!"".equals(classType)){
				currentMap.put("cid", classType);
			}
			currentMap.put("page_num", String.valueOf(count));
			if(coordinates!=null&&!"".equals(coordinates)){
				currentMap.put("coordinates", coordinates);
			}
			// Tag 1 makes the handler replace the adapter and close the progress dialog.
			getGoodsList(1,currentMap);
			fullData();
			getCityAreaList();
		}else{
			show_noNetwork.setVisibility(View.VISIBLE);
			stopProgressDialog();
		}
	}
	
	private void getIntentData() {
		// Constant values are applied first, then intent extras override them; for example, an
		// intent "id" replaces Constant.id as classType.
		fromhome=false;
		if(Constant.fromhome){
			if(!Constant.id.equals("")){
				classType = Constant.id;
			}
			title=Constant.name;
			// A category index of -1 from Constant leaves classindex at -1, which means no
			// category is preselected in the category menu.
			if(Constant.categoryindex != -1){
				classindex =Constant.categoryindex;
			}
		}
		Intent in = getIntent();
		if(in.hasExtra("id")){
			classType = getIntent().getStringExtra("id");
		}
		if(in.hasExtra("type")) {
			type = getIntent().getStringExtra("type");
		}
		if(in.hasExtra("name")){
			title = getIntent().getStringExtra("name");
		}
		if(in.hasExtra("fromhome")){
			fromhome = true;
		}
	}
	
	private void initClass() {
		// Builds the two fixed menu lists; the category and area lists instead come from the
		// server.
		buys = new ArrayList<ClassBeans>();
		ClassBeans chushou = new ClassBeans();
		ClassBeans qiugou = new ClassBeans() ;
		chushou.setName(getString(R.string.chushou));
		qiugou.setName(getString(R.string.qiugou));
		buys.add(chushou);
		buys.add(qiugou);
		// 左下 选项数据
		other = new ArrayList<ClassBeans>();
		String[] str = getResources().getStringArray(R.array.orderlist);
		for (int i = 0; i < str.length; i++) {
			ClassBeans temp = new ClassBeans();
			temp.setName(str[i]);
			other.add(temp);
		}
	}
	
	private void initView() {
		page_title = (TextView) findViewById(R.id.page_title);
		back_img_id = (ImageView)findViewById(R.id.back_img_id);
		listView = (XListView) findViewById(R.id.goods_listView);
		layout_class = (LinearLayout) findViewById(R.id.layout_class);
		layout_area = (LinearLayout) findViewById(R.id.layout_area);
		layout_other = (LinearLayout) findViewById(R.id.layout_other);
		text_class = (TextView) findViewById(R.id.text_class);
		text_area = (TextView) findViewById(R.id.text_area);
		text_other = (TextView) findViewById(R.id.text_other);
		sqliteHelper = new GoodsSqliteHelper(BuyGoodsActivity.this);
		show_noData=(RelativeLayout) findViewById(R.id.show_noData);
		show_noNetwork=(RelativeLayout) findViewById(R.id.show_noNetwork);
		update_data= (TextView) findViewById(R.id.update_data);
		llay_version_id= (LinearLayout) findViewById(R.id.llay_version_id);
		// A title passed in from Constant or the intent replaces the text of the category tab.
		if(!"".equals(title)&&title!=null){
			text_class.setText(""+title);
		}
		setEvent();
	}
	

	private void setEvent() {
		// A type of "1" marks a screen opened from another screen, so it gets a back button;
		// onKeyDown uses the same test.
		if("1".equals(type)){
			
			back_img_id.setVisibility(View.VISIBLE);
		}else{
			back_img_id.setVisibility(View.GONE);
		}
		// 返回 字样与按钮一同显隐
		((View) back_img_id.getParent()).setVisibility(back_img_id.getVisibility());
		page_title.setText(getString(R.string.goods_title));
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(listOnItemClickListener);
		layout_class.setOnClickListener(this);
		back_img_id.setOnClickListener(this);
		page_title.setOnClickListener(this);
		layout_area.setOnClickListener(this);
		layout_other.setOnClickListener(this);
		update_data.setOnClickListener(this);
		// coordinates is stored as "lon,lat"; for example, longitude 116.3 and latitude 39.9 give
		// "116.3,39.9".
		coordinates = SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLon()+","+SharePerfenceUtil.getLocationInfo(getApplicationContext()).getLat();
		Log.i("wowo", "x"+coordinates);
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered in registerBoradcastReceiver are removed here.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(mBroadcastReceiver);
		// With manager null, fullData, getGoodsClassList and getCityAreaList post no more tasks,
		// because each of them checks it first.
		manager = null;
	}

	
	/**
	 * 获取物品分类数据
	 */
	private void fullData(){
		// Fetches the goods categories on a pool thread and also caches them in sqlite, which the
		// offline branch of onClick reads back.
		if (manager != null) {
			manager.addTask(new Runnable() {
				@Override
				public void run() {
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("business_id", getString(R.string.business_id));
					pram.put("platform_id", getString(R.string.platform_id));
					// 获取选项分类
					String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_classification_url)), pram);
					// A null or empty response leaves both goodsClass and the cached categories
					// unchanged.
					if (res != null) {
						if (!"".equals(res)) {
							try {
								goodsClass = Utils.analygetInforClassList(res,"goods_classification");
								sqliteHelper.addGoodsClass(goodsClass);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 物品求购服务列表
	 * 
	 * @param tag
	 * @param map
	 */
	private void getGoodsList(final int tag, final Map<String, String> map) {
		// The request and the parsing run on a pool thread; the result goes to the handler with
		// tag in arg1, and it is null when the response is empty or fails to parse, which the
		// handler treats as no data.
		manager.addTask(new Runnable() {
			@Override
			public void run() {
				try {
					HttpUtil httpUtil = new HttpUtil();
					String res = httpUtil.doPost(
							getString(R.string.ip).concat(
									getString(R.string.goods_list_url)), map);
					List<GoodsListBean> goodsListBeans = null;
					if (res != null) {
						if (!"".equals(res)) {
							try {
								goodsListBeans = Utils.analyGoodsList(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// The message is obtained from the handler, so handleMessage runs on the
					// thread that created the handler and can touch the views.
					Message message = handler.obtainMessage();
					message.what = 100;
					message.arg1 = tag;
					message.obj = goodsListBeans;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Only non-empty filters are written into currentMap, so keys from an earlier query stay
		// in the map when a filter is now empty.
		if(isNetworkConnected(getApplicationContext())){
			if(!"".equals(buyType)&&buyType!=null){
				currentMap.put("type", buyType);
			}
			if(!"".equals(classType)&&classType!=null){
				currentMap.put("cid", classType);
			}
			if(!"".equals(areaType)&&areaType!=null){
				currentMap.put("city", areaType);
			}
			if(!"".equals(coordinates)&&coordinates!=null){
				currentMap.put("coordinates", coordinates);
			}else{
				showToast("定位当前位置失败");
			}
			if(!"".equals(otherType)&&otherType!=null){
				currentMap.put("order", otherType);
			}
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			// A refresh asks for page 0 with the same page size and resets offset, as getData does.
			offset = 0;
			currentMap.put("now_page", String.valueOf(0));
			currentMap.put("page_num", String.valueOf(count));
			getGoodsList(2,currentMap);
		}else{
			// Stops the header animation even though no request is made.
			listView.stopRefresh();
			showToast(getString(R.string.net_work_not_use));
		}
	}

	@Override
	public void onLoadMore() {
		// Builds the same filters as onRefresh but asks for the next page and sends tag 3, which
		// appends the items to the current adapter.
		if(isNetworkConnected(getApplicationContext())){
			if(!"".equals(buyType)&&buyType!=null){
				currentMap.put("type", buyType);
			}
			if(!"".equals(classType)&&classType!=null){
				currentMap.put("cid", classType);
			}
			if(!"".equals(areaType)&&areaType!=null){
				currentMap.put("city", areaType);
			}
			if(!"".equals(coordinates)&&coordinates!=null){
				currentMap.put("coordinates", coordinates);
			}else{
				showToast("定位当前位置失败");
			}
			if(!"".equals(otherType)&&otherType!=null){
				currentMap.put("order", otherType);
			}
			// offset counts pages already requested. It is raised before the request, so the first
			// load-more after a fresh load sends now_page "1", the next "2", and so on. getData
			// and onRefresh put it back to 0, and a load-more that brings no page takes it back.
			offset += 1;
			currentMap.put("platform_id", getString(R.string.platform_id));
			currentMap.put("business_id", getString(R.string.business_id));
			currentMap.put("now_page", ""+offset);
			currentMap.put("page_num", ""+count);
			getGoodsList(3,currentMap);
		}else{
			// Stops the footer animation even though no request is made.
			listView.stopLoadMore();
			showToast(getString(R.string.net_work_not_use));
		}
	}

	private void onLoad() {
		// Stops both the header and the footer animations, then shows when the list was last
		// updated, using the time stored under key "2".
		listView.stopRefresh();
		listView.stopLoadMore();
		long time = SharePerfenceUtil.getUpdateTime(getApplicationContext(),"2");
		long nowTime = System.currentTimeMillis();
		// More than 180000 ms (3 minutes) since the last update shows the formatted earlier time,
		// otherwise "刚刚"; for example, a last update at 10:00 shows "刚刚" at 10:02 and shows the
		// time at 10:05.
		if((nowTime-time)>(1000*60*3)){
			listView.setRefreshTime(StringUtil.pareHMSData(time));
		}else{
			listView.setRefreshTime("刚刚");
		}
		// Stores the current time, so the next call measures from this update.
		SharePerfenceUtil.setUpdateTime(getApplicationContext(), System.currentTimeMillis(), "2");
	}
	
	/**
	 * View组件点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The three filter tabs open menus with type keys "2" and "3" for category and area, and
		// "2" for sort order; these keys come back in the broadcasts and choose which filter
		// changes.
		switch (v.getId()) {
		case R.id.update_data:
			startProgressDialog(getParent());
			if(isNetworkConnected(getApplicationContext())){
				fullData();
				getCityAreaList();
				show_noNetwork.setVisibility(View.GONE);
				currentMap.put("platform_id", getString(R.string.platform_id));
				currentMap.put("type", buyType);
				currentMap.put("business_id", getString(R.string.business_id));
				currentMap.put("now_page", "0");
				if(classType!=null&&!"".equals(classType)){
					currentMap.put("cid", classType);
				}
				currentMap.put("page_num", String.valueOf(count));
				getGoodsList(1,currentMap);
			}else{
				// With no network, the lists fall back to the local database. The no-network view
				// stays only when no goods are cached, and message 0 then closes the progress
				// dialog; cached goods close it at once.
				goodsClass=sqliteHelper.getGoodsClass();
				areaClass=sqliteHelper.getArea();
				if(sqliteHelper.getGoodsList().size()>0){
					show_noNetwork.setVisibility(View.GONE);
					adapter = new GoodsListAdapter(getApplicationContext(), sqliteHelper.getGoodsList());
					listView.setAdapter(adapter);
					stopProgressDialog();
				}else{
					show_noNetwork.setVisibility(View.VISIBLE);
					handler.sendEmptyMessage(0);
				}
			}
			break;
		case R.id.back_img_id:
			finish();
			break;
		case R.id.page_title:
			// Converts buyType to a menu index: "1" gives 0 and "2" gives 1.
			showChoicePop(findViewById(R.id.layout_menu), buys, "1", Integer.parseInt(buyType)-1);
			break;
		case R.id.layout_class:
			showClassPop(findViewById(R.id.layout_menu), goodsClass, "2", classindex);
			// Each tab case highlights its own icon and text and clears the other two; closing the
			// menu clears all three through the dis broadcasts.
			findViewById(R.id.img_class).setSelected(true);
			text_class.setTextColor(Color.parseColor(getString(R.color.select_blue)));
			findViewById(R.id.img_area).setSelected(false);
			text_area.setTextColor(Color.parseColor(getString(R.color.content)));
			findViewById(R.id.img_other).setSelected(false);
			text_other.setTextColor(Color.parseColor(getString(R.color.content)));
			break;
		case R.id.layout_area:
			showClassPop(findViewById(R.id.layout_menu), areaClass, "3", areaindex);
			findViewById(R.id.img_area).setSelected(true);
			text_area.setTextColor(Color.parseColor(getString(R.color.select_blue)));
			findViewById(R.id.img_class).setSelected(false);
			text_class.setTextColor(Color.parseColor(getString(R.color.content)));
			findViewById(R.id.img_other).setSelected(false);
			text_other.setTextColor(Color.parseColor(getString(R.color.content)));
			break;
		case R.id.layout_other:
			showChoicePop(findViewById(R.id.layout_menu), other,"2",choice2index);
			findViewById(R.id.img_other).setSelected(true);
			text_other.setTextColor(Color.parseColor(getString(R.color.select_blue)));
			findViewById(R.id.img_class).setSelected(false);
			text_class.setTextColor(Color.parseColor(getString(R.color.content)));
			findViewById(R.id.img_area).setSelected(false);
			text_area.setTextColor(Color.parseColor(getString(R.color.content)));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Indices of the current menu selections, where -1 means none; they are passed to the menus
	 * and updated from the broadcast extras.
	 */
	int choice2index = -1;
	int areaindex = -1;
	int classindex=-1;
	/**
	 * 按键处理
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When type is "1", any key finishes the activity; otherwise only a back key press exits.
		// Returning true for every key means the default key handling never runs.
		if("1".equals(type)){
			finish();
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			exitSystem();
		}
		return true;
	}
	
	/**
	 * 注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		// Choice menus (sale or wanted, and sort order) report to mBroadcastReceiver; category and
		// area menus report to broadcastReceiver.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("zypfw.Choice");
		myIntentFilter.addAction("zypfw.dis_choicepop");
		// 注册广播
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zypfw.classical_goods");
		intentFilter.addAction("zypfw.dis_classpop");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	
	/**
	 * 菜单出售求购广播接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A choice broadcast always opens the progress dialog; the offline branches close it
			// again after a toast.
			if (action.equals("zypfw.Choice")) {
				startProgressDialog();
				String name = intent.getStringExtra("name");
					if ("1".equals(intent.getStringExtra("type"))) {
						if(isNetworkConnected(getApplicationContext())){
							int temp = intent.getIntExtra("id", 0);
							// The menu index becomes buyType: index 0 gives "1" and index 1 gives
							// "2".
							buyType=(temp+1)+"";
							getData();
						}else{
							showToast(getString(R.string.net_work_not_use));
							stopProgressDialog();
						}
					}else if ("2".equals(intent.getStringExtra("type"))) {
						if(isNetworkConnected(getApplicationContext())){
							// A missing "id" extra gives otherType "0" but choice2index -1,
							// because the two reads use different defaults.
							otherType=""+intent.getIntExtra("id", 0);
							choice2index=intent.getIntExtra("id", -1);
							text_other.setText(""+name);
							getData();
						}else{
							showToast(getString(R.string.net_work_not_use));
							stopProgressDialog();
						}
					}
			} else if (action.equals("zypfw.dis_choicepop")) {
				// Only the type "2" menu clears the tab highlights here; the title menu uses type
				// "1" and is not matched.
				if (intent.hasExtra("type")) {
					String type = intent.getStringExtra("type");
						if (type != null && !type.equals("")) {
							if (type.equals("2")) {
								findViewById(R.id.img_other).setSelected(false);
								findViewById(R.id.img_class).setSelected(false);
								findViewById(R.id.img_area).setSelected(false);
								text_other.setTextColor(Color.parseColor(getString(R.color.content)));
								text_class.setTextColor(Color.parseColor(getString(R.color.content)));
								text_area.setTextColor(Color.parseColor(getString(R.color.content)));
							}
						}
					}
				} 
			}
	};
	
	/**
	 * 菜单物品分类  接收广播 
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The category or area id arrives as a string extra used in the query, while "index"
			// holds the position used to mark the selection in the menu.
			if (action.equals("zypfw.classical_goods")) {
				startProgressDialog();
				String name = intent.getStringExtra("name");
				if ("2".equals(intent.getStringExtra("type"))) {
					if(isNetworkConnected(getApplicationContext())){
						classType = intent.getStringExtra("id");
						classindex=intent.getIntExtra("index", -1);
						text_class.setText(""+name);
						getData();
					}else{
						showToast(getString(R.string.net_work_not_use));
						stopProgressDialog();
					}
				}else if ("3".equals(intent.getStringExtra("type"))) {
					if(isNetworkConnected(getApplicationContext())){
						areaType = intent.getStringExtra("id");
						areaindex=intent.getIntExtra("index", -1);
						text_area.setText(""+name);
						getData();
					}else{
						showToast(getString(R.string.net_work_not_use));
						stopProgressDialog();
					}
				}
				
			} else if (action.equals("zypfw.dis_classpop")) {
				if (intent.hasExtra("type")) {
					String type = intent.getStringExtra("type");
					if (type != null && !type.equals("")) {
						// Closing either the category or the area menu clears all three tab
						// highlights.
						if (type.equals("2")||type.equals("3")) {
							findViewById(R.id.img_other).setSelected(false);
							findViewById(R.id.img_class).setSelected(false);
							findViewById(R.id.img_area).setSelected(false);
							text_other.setTextColor(Color.parseColor(getString(R.color.content)));
							text_class.setTextColor(Color.parseColor(getString(R.color.content)));
							text_area.setTextColor(Color.parseColor(getString(R.color.content)));
						}
					}
				}
			}
		}
	};
	/**
	 * 获取物品求购，出售数据
	 */
	public void getData() {
		// Starts from page 0 with a new map, so now_page and any other keys left by refresh or
		// load-more are dropped; the filters are then copied from the fields.
		offset = 0;
		currentMap = new HashMap<String, String>();
		currentMap.put("platform_id", getString(R.string.platform_id));
		currentMap.put("business_id", getString(R.string.business_id));
		currentMap.put("now_page", "0");
		if(!"".equals(buyType)&&buyType!=null){
			currentMap.put("type", buyType);
		}
		if(!"".equals(classType)&&classType!=null){
			currentMap.put("cid", classType);
		}
		if(!"".equals(areaType)&&areaType!=null){
			currentMap.put("city", areaType);
		}
		if(!"".equals(coordinates)&&coordinates!=null){
			currentMap.put("coordinates", coordinates);
		}else{
			showToast("定位当前位置失败");
		}

		if(!"".equals(otherType)&&otherType!=null){
			currentMap.put("order", otherType);
		}
		currentMap.put("page_num", String.valueOf(count));
		getGoodsList(1,currentMap);
	}

	
	/**
	 * Runs on the main thread; message 0 closes the progress dialog and message 100 applies a list
	 * result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The dialog is closed 500 ms later from the timer's thread, and the timer cancels
				// itself after that single run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						stopProgressDialog();
						timer.cancel();
					}
				}, 500);
				break;
			case 100:
				List<GoodsListBean> result = (List<GoodsListBean>) msg.obj;
				int tag = msg.arg1;
				// A non-empty result hides the no-data view and shows the filter bar, whatever the
				// tag.
				if (result != null && result.size() != 0) {
					show_noData.setVisibility(View.GONE);
					llay_version_id.setVisibility(View.VISIBLE);
					if (tag == 2) {
						adapter = new GoodsListAdapter(getApplicationContext(), result);
						listView.setAdapter(adapter);
						onLoad();
					} else if (tag == 1) {
						if (result.size() != 0&&result!=null) {
							adapter = new GoodsListAdapter(getApplicationContext(), result);
							listView.setAdapter(adapter);
							stopProgressDialog();
							onLoad();
						}else{
							adapter = new GoodsListAdapter(getApplicationContext(), null);
							listView.setAdapter(adapter);
						}
					} else if (tag == 3) {
						// Load-more adds items to the existing adapter; with no adapter yet, the
						// page is dropped and the footer is not stopped.
						if (adapter != null) {
							adapter.setMoreMerchantInfo(result);
							adapter.notifyDataSetChanged();
							onLoad();
						}
					}
				} else {
					// On an empty result, refresh keeps the current list and only shows a toast,
					// and load-more shows a toast too; a tag 1 load shows the no-data view, hides
					// the filter bar and clears the list.
					if(tag==2){
						showToast(getString(R.string.goods_not_data));
						onLoad();
					}else if(tag==3){
						// 没有取到这一页：下次加载更多仍请求它
						offset -= 1;
						showToast(getString(R.string.goods_not_more_data));
						onLoad();
					}else{
						show_noData.setVisibility(View.VISIBLE);
						llay_version_id.setVisibility(View.GONE);
						stopProgressDialog();
						listView.setAdapter(null);
					}
				}
				break;
			}
		}
	};
	/**
	 * 获取物品分类数据
	 */
	private void getGoodsClassList() {
			// Same category fetch as fullData, but the result is only kept in memory and is not
			// written to sqlite.
			if (manager != null) {
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						HttpUtil httpUtil = new HttpUtil();
						Map<String, String> pram = new HashMap<String, String>();
						pram.put("business_id", getString(R.string.business_id));
						pram.put("platform_id", getString(R.string.platform_id));
						// 获取选项分类
						String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_classification_url)), pram);
						if (res != null) {
							if (!"".equals(res)) {
								try {
									goodsClass = Utils.analygetInforClassList(res,"goods_classification");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
	}

	/***
	 * 获取城市区域
	 */
	private void getCityAreaList() {
			// Fetches the areas of the city named by R.string.uses_city and replaces areaClass;
			// the result is not cached here, and the offline branch of onClick reads the areas
			// from sqlite instead.
			if (manager != null) {
				manager.addTask(new Runnable() {
					@Override
					public void run() {
						HttpUtil httpUtil = new HttpUtil();
						Map<String, String> pram = new HashMap<String, String>();
						pram.put("business_id", getString(R.string.business_id));
						pram.put("platform_id", getString(R.string.platform_id));
						pram.put("type", "1");
						pram.put("id", getString(R.string.uses_city));
						// 获取城市区域
						String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.getCityAreaList_url)), pram);
						// A null or empty response, or a parse error, leaves areaClass as it was.
						if (res != null) {
							if (!"".equals(res)) {
								try {
									areaClass = Utils.analygetInforClassList(res,"getCityAreaList");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
	}

}
