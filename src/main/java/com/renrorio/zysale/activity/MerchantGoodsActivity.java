/*
 * Shows one merchant's goods of a given type as a list. onCreate reads the merchant id and type
 * from the launching intent and wires the row click; if the network is up, it shows a progress
 * dialog and queues a POST on the shared thread pool. The worker parses the reply into
 * goodsListBeans and posts message 1000, and the handler then, on the main thread, sets the
 * adapter or toasts that there is no data before closing the dialog. Tapping a row opens
 * GoodsInfoActivity with that row's goods id and the same type.
 */
package com.renrorio.zysale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.adapter.GoodsListAdapter;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MerchantGoodsActivity extends StsActivity{
    ListView listView;
    List<GoodsListBean> goodsListBeans;
    String type;
    String merchant_id;
    TextView page_title;
    ImageView back_img_id;
    GoodsListAdapter adapter;
    ThreadPoolManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_goods);
        // Shared pool instance; getNetData queues work only while this is non-null, and onDestroy
        // sets it back to null.
        manager = ThreadPoolManager.getInstance();
        getIntentData();
        init();
        // When offline nothing is fetched and no dialog is shown, so the list stays empty.
        if(isNetworkConnected(getApplicationContext())){
            //判断网络连接
            startProgressDialog();
            getNetData();
        }
    }
    private void getIntentData(){
        // getStringExtra gives null for an absent extra; both values are sent to the server as
        // they are.
        type = getIntent().getStringExtra("type");
        merchant_id = getIntent().getStringExtra("merchant_id");


    }
    private void init(){
        listView = (ListView)findViewById(R.id.goods_listView);
        setEvent();
    }
    private void setEvent(){
        listView.setOnItemClickListener(listOnItemClickListener);
    }
    private void getNetData(){
        if(manager!=null){
            manager.addTask(new Runnable() {
                @Override
                public void run() {
                    HttpUtil httpUtil = new HttpUtil();
                    Map<String,String> pram = new HashMap<String, String>();
                    pram.put("platform_id",getString(R.string.platform_id));
                    pram.put("business_id",getString(R.string.business_id));
                    pram.put("e_uid",merchant_id);
                    pram.put("type",type);
                    // The endpoint URL is the ip string resource with the goods list path
                    // appended.
                    String res = httpUtil.doPost(getString(R.string.ip).concat(getString(R.string.goods_list_url)),pram);
                    Log.i("wowo","r"+merchant_id+"b"+type);
                    Log.i("wowo", "t" + res);
                    // A null or empty reply, or a JSONException, leaves goodsListBeans as it was
                    // (null on first load), and that value is what gets posted.
                    if(res!=null&&!"".equals(res)){
                        try {
                            goodsListBeans = Utils.analyGoodsList(res);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The message is sent even when the request or parse failed, so the handler
                    // still runs and closes the progress dialog.
                    Message msg = Message.obtain();
                    msg.obj = goodsListBeans;
                    msg.what =1000;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager=null;
    }

    AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes goodsListBeans directly, the same list the handler gave the
            // adapter.
            if(goodsListBeans.get(position)!=null){
                Intent in = new Intent(getApplicationContext(),GoodsInfoActivity.class);
                in.putExtra("goods_id",goodsListBeans.get(position).getId());
                in.putExtra("type",type);
                Log.i("wowo", goodsListBeans.get(position).getId());
                startActivity(in);
            }

        }
    };
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1000:
                    goodsListBeans = (List<GoodsListBean>)msg.obj;
                    // On a null or empty list the adapter is left untouched and only a toast is
                    // shown.
                    if(goodsListBeans!=null&&!"".equals(goodsListBeans)&&goodsListBeans.size()>0){
                        adapter = new GoodsListAdapter(getApplicationContext(),goodsListBeans);
                        listView.setAdapter(adapter);
                    }else{
                        showToast(getString(R.string.not_hint_data));
                    }
                    stopProgressDialog();
                    break;
            }
        }
    };
}
