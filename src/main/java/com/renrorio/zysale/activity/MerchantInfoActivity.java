/*
 * Shows a merchant's sell and buy listings in a grid, with two tabs and footer-driven paging.
 * onCreate reads the merchant id, wires the views and, if online, queues the first sell page (type
 * "1", page 0, 10 items); the first buy page (type "2") is queued on the first buy-tab click.
 * Worker tasks on the shared thread pool POST to the goods list endpoint and pass results to the
 * handler through message codes. On the main thread the handler replaces or extends sellList or
 * buyList, counts loaded pages in sellcount or buycount, and rebuilds the grid adapter. Pulling
 * the footer asks for the next page of the current tab only when that list holds more than ten
 * items per counted page, less one.
 */
package com.renrorio.zysale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.GoodsGridViewAdapter;
import com.renrorio.zysale.adapter.GoodsListAdapter;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.pulltoloadmore.PullToRefreshView;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MerchantInfoActivity extends StsActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener{
    GridView gridviewid;
    TextView merchant_sell,merchant_buy,page_title;
    GoodsGridViewAdapter adapter;
    ThreadPoolManager manager;
    /**
     * "1" selects the sell list and "2" the buy list. Load-more takes it when queued, so it decides
     * both the request type and the list that the page extends.
     */
    String type = "1";
    String merchant_id;
    /**
     * Set once a buy-tab click has queued the fetch, so the buy list is fetched only once; later
     * clicks show the cached list.
     */
    Boolean flag = false;
    LinearLayout back_img_id;
    List<GoodsListBean> buyList = new ArrayList<GoodsListBean>();//求购单
    List<GoodsListBean> sellList = new ArrayList<GoodsListBean>();//出售单

    /**
     * Pages loaded per list: the first-page handler sets it to 1 and each appended page adds one.
     * It is both the next now_page sent and the base of the load-more size check.
     */
    int buycount = 0;
    int sellcount = 0;
    LinearLayout goods_details;

    PullToRefreshView mPullToRefreshView;
    RelativeLayout show_noNetwork;//没有网络

    RelativeLayout show_noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_info);
        // getSellData, getBuyData and getMoreNetData queue work only while this is non-null;
        // onDestroy clears it.
        manager = ThreadPoolManager.getInstance();
        getIntentData();
        init();


        // When offline only the no-network panel shows and nothing is fetched; the buy tab can
        // still fetch later once a connection exists.
        if(isNetworkConnected(getApplicationContext())){
            //判断网络连接
            startProgressDialog();
            show_noNetwork.setVisibility(View.GONE);
            getSellData();

        }else{
            show_noNetwork.setVisibility(View.VISIBLE);
        }
    }
    private void getIntentData(){
        merchant_id = getIntent().getStringExtra("merchant_id");

    }
    private void init(){
        merchant_buy = (TextView)findViewById(R.id.merchant_buy);
        merchant_sell = (TextView)findViewById(R.id.merchant_sell);

        show_noNetwork = (RelativeLayout)findViewById(R.id.show_noNetwork);
        show_noData = (RelativeLayout)findViewById(R.id.show_noData);

        back_img_id = (LinearLayout)findViewById(R.id.back_img_id);

        goods_details = (LinearLayout)findViewById(R.id.goods_details);
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.pullrefviewid);
        gridviewid = (GridView)findViewById(R.id.gridviewid);

        setEvent();

    }
    private void setEvent(){
        goods_details.setOnClickListener(detailsOnClickListener);
        gridviewid.setOnItemClickListener(listOnItemClickListener);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        merchant_sell.setOnClickListener(this);
        merchant_buy.setOnClickListener(this);
        // The sell tab starts selected, matching type "1" set just below.
        merchant_sell.setSelected(true);
        merchant_buy.setSelected(false);

        type = "1";
        back_img_id.setOnClickListener(this);
    }
    private void getSellData(){
        if(manager!=null){
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String,String> pram = new HashMap<String, String>();
                    pram.put("platform_id",getString(R.string.platform_id));
                    pram.put("business_id",getString(R.string.business_id));
                    pram.put("e_uid",merchant_id);
                    // The type is fixed at "1" here rather than read from the field, so this
                    // request is always for the sell list.
                    pram.put("type","1");
                    // Page 0 is the first page, and the page size of 10 is the same figure
                    // onFooterRefresh multiplies the page count by.
                    pram.put("now_page", "0");//页码
                    pram.put("page_num","10");//返回数量
                    String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_list_url)),pram);
                    Log.i("wowo", "r" + merchant_id + "b" + type);
                    Log.i("wowo", "t" + res);
                    // On a null or empty reply, or a JSONException, sellList keeps its earlier
                    // value (initially the empty ArrayList), and that is what gets posted as
                    // message 11.
                    if(res!=null&&!"".equals(res)){
                        try {
                            sellList = Utils.analyGoodsList(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = sellList;
                    msg.what =11;
                    handler.sendMessage(msg);
                }
            });
        }
    }
    /**
     * Same request as getSellData, but for type "2"; it stores into buyList and posts 12.
     */
    private void getBuyData(){
        if(manager!=null){
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String,String> pram = new HashMap<String, String>();
                    pram.put("platform_id",getString(R.string.platform_id));
                    pram.put("business_id",getString(R.string.business_id));
                    pram.put("e_uid",merchant_id);
                    pram.put("type","2");
                    pram.put("now_page", "0");
                    pram.put("page_num","10");
                    String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_list_url)),pram);
                    Log.i("wowo", "r" + merchant_id + "b" + type);
                    Log.i("wowo", "t" + res);
                    if(res!=null&&!"".equals(res)){
                        try {
                            buyList = Utils.analyGoodsList(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = buyList;
                    msg.what =12;
                    handler.sendMessage(msg);
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img_id:
                finish();
                break;
            case R.id.merchant_sell:
                merchant_sell.setSelected(true);
                merchant_buy.setSelected(false);
                type = "1";
                 // Switching back to sell never refetches; it only shows the cached sellList.
                 if(sellList!=null&&sellList.size()>0){
                     adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this,sellList);
                     gridviewid.setAdapter(adapter);
                     show_noData.setVisibility(View.GONE);
                 }else{
                     show_noData.setVisibility(View.VISIBLE);
                     // An empty tab gets a GoodsListAdapter over a new empty list, which clears
                     // whatever the grid showed before.
                     gridviewid.setAdapter(new GoodsListAdapter(getApplicationContext(),new ArrayList<GoodsListBean>()));
                 }
                break;
            case R.id.merchant_buy:
                merchant_buy.setSelected(true);
                merchant_sell.setSelected(false);
                type = "2";
               // The fetch is queued and flag set only when a connection exists; when offline flag
               // stays false, so a later click tries again.
               if(!flag){
                   if(isNetworkConnected(getApplicationContext())){
                       startProgressDialog();
                       getBuyData();
                       flag = true;
                   }else{
                       showToast(getString(R.string.not_connect_net));
                   }
               }
                // This runs straight after queuing, so on the first buy click buyList is usually
                // still empty and the no-data panel shows until message 12 arrives and replaces
                // the grid.
                if(buyList!=null&&buyList.size()>0){
                    show_noData.setVisibility(View.GONE);
                    adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this,buyList);
                    gridviewid.setAdapter(adapter);
                }else{
                    show_noData.setVisibility(View.VISIBLE);
                    gridviewid.setAdapter(new GoodsListAdapter(getApplicationContext(),new ArrayList<GoodsListBean>()));
                }

                break;
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MerchantInfoActivity.this, GoodsInfoActivity.class);
            // Any type other than "1" uses buyList. If the list is empty or the item or its id is
            // null, no goods_id is added, but GoodsInfoActivity still starts with only the type.
            if (type != null && type.equals("1")) {
                if (sellList != null && sellList.size() > 0) {
                    if (sellList.get(position) != null) {
                        if (sellList.get(position).getId() != null) {
                            intent.putExtra("goods_id", sellList.get(position).getId());
                        }
                    }
                }
            } else {
                if (buyList != null && buyList.size() > 0) {
                    if (buyList.get(position) != null) {
                        if (buyList.get(position).getId() != null) {
                            intent.putExtra("goods_id", buyList.get(position).getId());
                        }
                    }
                }
            }
            intent.putExtra("type", type);
            startActivity(intent);
        }
    };
    /**
     * Tapping the goods_details view closes this screen, the same as the back button.
     */
    View.OnClickListener detailsOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            finish();
        }
    };
    /**
     * Message codes: 11 and 12 carry the first sell and buy page, 110 and 120 a page to append
     * to the sell or buy list, 300 means the next page came back empty and 400 that it failed.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 11:
                    sellList = (List<GoodsListBean>)msg.obj;
                    if (sellList != null && !"".equals(sellList) && sellList.size() > 0) {
                        // Reset then increment, so after a non-empty first page sellcount is 1
                        // whatever it held before.
                        sellcount = 0;
                        sellcount++;
                        show_noData.setVisibility(View.GONE);
                        adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this, sellList);
                        gridviewid.setAdapter(adapter);
                    } else {
                        // On an empty first page sellcount is left unchanged.
                        show_noData.setVisibility(View.VISIBLE);
                    }
                stopProgressDialog();
                break;
                case 12:
                    buyList = (List<GoodsListBean>)msg.obj;
                    if(buyList!=null&&!"".equals(buyList)&&buyList.size()>0){
                        // Same reset as for the sell list: buycount becomes 1 after a non-empty
                        // first buy page.
                        buycount = 0;
                        buycount++;
                        show_noData.setVisibility(View.GONE);
                        adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this,buyList);
                        gridviewid.setAdapter(adapter);
                    }else{
                        show_noData.setVisibility(View.VISIBLE);
                    }
                    stopProgressDialog();
                    break;
                // obj is the new page: it is appended here, on the main thread, then the page is
                // counted and the adapter rebuilt over the longer list.
                case 110:
                    // Appends to the list object held in sellList; the new page is only counted
                    // after this.
                    sellList.addAll((List<GoodsListBean>) msg.obj);
                    if (sellList != null && !"".equals(sellList)) {
                        sellcount++;
                        show_noData.setVisibility(View.GONE);
                        adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this, sellList);
                        gridviewid.setAdapter(adapter);
                    } else {
                        show_noData.setVisibility(View.VISIBLE);
                    }

                    // The footer closes 500 ms later, after the rebuilt grid has been set.
                    mPullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    },500);

                    break;
                case 120:
                    // The buy page is appended to buyList the same way, and buycount then counts
                    // it.
                    buyList.addAll((List<GoodsListBean>) msg.obj);

                    if(buyList!=null&&!"".equals(buyList)){
                        buycount++;
                        show_noData.setVisibility(View.GONE);
                        adapter = new GoodsGridViewAdapter(MerchantInfoActivity.this,buyList);
                        gridviewid.setAdapter(adapter);
                    }else{
                        show_noData.setVisibility(View.VISIBLE);
                    }

                    mPullToRefreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    },500);
                    break;
                // Sent when the next page parses to null or to an empty list.
                case 300:
                    showToast(getString(R.string.goods_not_more_data));
                    // The footer closes at once here, with no delay as after a successful append.
                    mPullToRefreshView.onFooterRefreshComplete();
                    break;
                case 400:
                    showToast(getString(R.string.no_network));
                    mPullToRefreshView.onFooterRefreshComplete();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the pool reference stops later calls in this activity from queueing new
        // requests.
        manager=null;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // Example: after the first sell page sellcount is 1, so loading more needs more than 9
        // items, a full page of 10. With 7 items it shows the no-more toast instead. After a
        // second page, sellcount 2 needs more than 19.
        if(type.equals("1")){
            if(sellList!=null&&sellList.size()>(sellcount*10-1)){
                if(isNetworkConnected(MerchantInfoActivity.this)){
                    getMoreNetData();
                }else{
                    showToast(getString(R.string.net_work_not_use));
                    // Offline here only closes the footer; the list and counter are unchanged.
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }else {
                showToast(getString(R.string.loadmore_nomore));
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                },500);
            }
        }else if(type.equals("2")){
            // The buy tab uses the same rule with buycount, for example more than 9 buy items
            // after one page.
            if(buyList!=null&&buyList.size()>(buycount*10-1)){
                if(isNetworkConnected(MerchantInfoActivity.this)){
                    getMoreNetData();
                }else{
                    showToast(getString(R.string.net_work_not_use));
                    mPullToRefreshView.onFooterRefreshComplete();
                }
            }else{
                showToast(getString(R.string.loadmore_nomore));
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                },500);
            }
        }



    }
    /**
     * Requests the next page of the current tab with the same page size as the first request. Any
     * exception, including a failed request or a parse failure, sends 400.
     */
    private void getMoreNetData() {
        // The tab is copied when the task is queued, so a tab switch during the request changes
        // neither the request type nor which list the page goes to.
        final String type = this.type;
        if (manager != null) {
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtil httpUtil = new HttpUtil();
                        Map<String,String> pram = new HashMap<String, String>();
                        pram.put("platform_id",getString(R.string.platform_id));
                        pram.put("business_id",getString(R.string.business_id));
                        pram.put("e_uid",merchant_id);
                        pram.put("type",type);
                        pram.put("page_num","10");
                        if(type!=null&&type.equals("2")){
                            // now_page is the number of pages already loaded, so after the first
                            // page (count 1) it asks for page 1, with pages numbered from 0.
                            pram.put("now_page", buycount + "");
                        }else{
                            pram.put("now_page", sellcount + "");
                        }

                        String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_list_url)),pram);

                        // A null reply goes straight to the parser, and anything it throws ends in
                        // message 400.
                        List<GoodsListBean> temp = Utils.analyGoodsList(res);
                        if(temp==null ||temp.size()==0){
                            //没有数据
                            handler.sendEmptyMessage(300);
                        }else{

                            // The code is chosen from the copied type, so 120 appends to buyList
                            // and 110 to sellList; any other type posts nothing.
                            if(type.equals("2")){
                                handler.obtainMessage(120, temp).sendToTarget();
                            }else if(type.equals("1")){
                                handler.obtainMessage(110, temp).sendToTarget();
                            }


                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(400);
                    }
                }
            });
        }
    }
    /**
     * Finishes only on the ACTION_DOWN of the back key. It returns true for every key code, so
     * every key event is reported as handled here.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK://监听按布局返回的键
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    finish();
                }
                break;
        }
        return true;
    }
}
