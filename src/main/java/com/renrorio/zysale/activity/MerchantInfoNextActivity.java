/*
 * Shows a merchant's address, phone number and introduction, fetched from the server for the
 * merchant id passed in the launching intent. A pool task posts the parsed bean to the main-thread
 * handler with what 1000, and the handler fills the text views and closes the progress dialog.
 * Clicks open a navigation screen with the coordinates, open the dialer with the phone number,
 * finish the screen, or open MerchantInfoActivity with the same extras. The order in onCreate
 * matters: getIntentData sets merchantId before the request uses it, and init looks up
 * linearLayout and show_noData before the offline branch changes them.
 */
package com.renrorio.zysale.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrorio.zysale.R;
import com.renrorio.zysale.beans.MerchantInfoBean;
import com.renrorio.zysale.utils.HttpUtil;
import com.renrorio.zysale.utils.ThreadPoolManager;
import com.renrorio.zysale.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * <p> 商铺下一个页面
 * 包括商铺地点、电话、简介、及入口商品列表
 * 
 */
public class MerchantInfoNextActivity extends StsActivity {
	
	ImageView location_imageview,tel_imageview;
	LinearLayout back_img_id,linearLayout;
	TextView  merchant_adress,merchant_tel,compaly_intro,next_textview;
	String merchantId,merchant_compaly;
	MerchantInfoBean merchantInfoBean;
	ThreadPoolManager manager;
	RelativeLayout show_noData;
	
	/**
	 * Created during field initialisation on the main thread, so it handles messages there and can
	 * touch views that the worker thread must not touch.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				
				// msg.obj is the same object as the field the worker just wrote; after a failed
				// request it is null on first load, so the toast branch runs.
				merchantInfoBean = (MerchantInfoBean)msg.obj;
				if(merchantInfoBean==null ||"".equals(merchantInfoBean)){
					MerchantInfoNextActivity.this.showToast(MerchantInfoNextActivity.this.getString(R.string.not_hint_data));
				}else{
					showText();
				}
				
				// The dialog is closed whether or not data arrived, so a failed request still ends
				// the spinner.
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
		setContentView(R.layout.merchant_info_next);
		manager =ThreadPoolManager.getInstance();
		getIntentData();
		init();
		// When offline, no request is made and no dialog is started; the content layout is swapped
		// for the no-data view instead.
		if(isNetworkConnected(getApplicationContext())){
			startProgressDialog();
			getNetData();
		}else{
			linearLayout.setVisibility(View.GONE);
			show_noData.setVisibility(View.VISIBLE);
		}
		
	}
	
	//初始化
	private void init(){
		this.back_img_id = (LinearLayout) this.findViewById(R.id.back_img_id);// 返回
		this.merchant_adress = (TextView) this.findViewById(R.id.merchant_adress);//地址
		this.location_imageview = (ImageView) this.findViewById(R.id.location_imageview);//定位
		this.merchant_tel = (TextView) this.findViewById(R.id.merchant_tel);//电话
		this.tel_imageview = (ImageView) this.findViewById(R.id.tel_imageview);//电话
		this.compaly_intro = (TextView) this.findViewById(R.id.compaly_intro);//简介
		this.next_textview = (TextView) this.findViewById(R.id.next_textview);
		this.show_noData =(RelativeLayout) this.findViewById(R.id.show_noData);
		this.linearLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
		setEvent();
	}
	
	//显示数据
	private void showText(){
		this.merchant_adress.setText(merchantInfoBean.getAddress());
		this.merchant_tel.setText(merchantInfoBean.getTel());
		this.compaly_intro.setText(merchantInfoBean.getIntro());
	}
	
	//取值
	private void getIntentData(){
		// Either value is null if the caller did not put that extra; merchantId is then sent as a
		// null "id" parameter.
		this.merchantId =  this.getIntent().getStringExtra("merchant_id");
		this.merchant_compaly = this.getIntent().getStringExtra("merchant_compaly");
	}
	
	//设置事件
	private void setEvent(){
		// The listeners are fields initialised when the activity is constructed, so they are
		// already non-null when onCreate reaches setEvent.
		this.location_imageview.setOnClickListener(locationOnClickListener);
		this.tel_imageview.setOnClickListener(telOnClickListener);
		
		this.back_img_id.setOnClickListener(backOnClickListener);
		
		this.next_textview.setOnClickListener(next_textviewOnClickListener);
	}
	
	//下一个页面的点击事件
	private  View.OnClickListener next_textviewOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Forwards the same two extras it received, so the next screen shows the same
			// merchant.
			Intent intent = new Intent(MerchantInfoNextActivity.this,MerchantInfoActivity.class);
			intent.putExtra("merchant_id", merchantId);
			intent.putExtra("merchant_compaly", merchant_compaly);
			MerchantInfoNextActivity.this.startActivity(intent);
		}
	};
	
	
	//定位点击事件
	private View.OnClickListener locationOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Shows the toast while the data has not loaded or has no coordinate string;
				// otherwise the string is passed unchanged under "long_lat".
				if(merchantInfoBean==null||"".equals(merchantInfoBean.getCoordinates())||merchantInfoBean.getCoordinates()==null){
					showToast("暂时无法定位该商铺");
				}else{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), NavigationMerchantActivity.class);
					intent.putExtra("long_lat", merchantInfoBean.getCoordinates());
					startActivity(intent);
				}
			
		}
	};
	//拨打电话点击事件
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 商铺信息还没有取到时，没有号码可拨
			if(merchantInfoBean==null){
				showToast(getString(R.string.not_hint_data));
				return;
			}
		    Intent intent=new Intent();    
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            intent.setAction(Intent.ACTION_DIAL);    
            intent.setData(Uri.parse("tel:"+merchantInfoBean.getTel()));    
            startActivity(intent);  
		}
	};
	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	//开启线程
	private void getNetData() {
		// manager is set in onCreate before this call; if it were null nothing would be queued and
		// the dialog started in onCreate would stay open.
		if (manager!=null) {
			manager.addTask(new Runnable() {

				@Override
				public void run() {
					// Runs on a pool thread; the URL is the ip string resource followed by the
					// subbranch_info_url resource.
					HttpUtil httpUtil = new HttpUtil();
					Map<String, String> pram = new HashMap<String, String>();
					pram.put("id", merchantId);
					String res = httpUtil.doPost(getString(R.string.ip)
							+ getString(R.string.subbranch_info_url), pram);
					// On a null or empty response, or a JSONException, merchantInfoBean keeps its
					// previous value (null on first load). The message is still sent so the dialog
					// closes.
					if (res != null&&!"".equals(res)) {
						try {
							merchantInfoBean = Utils.analyMerchantInfo(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Message.obtain takes a message from the system pool instead of allocating a
					// new one.
					Message msg = Message.obtain();
					msg.obj = merchantInfoBean;
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			});
		}
	}
}
