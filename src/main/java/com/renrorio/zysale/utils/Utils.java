/*
 * Parses server JSON responses into beans. Each method parses the root object, takes a named array
 * or object, and copies fields with optString, so a missing field becomes an empty string. Invalid
 * JSON or a missing array throws JSONException to the caller. analyMerchantInfo instead returns
 * null when its object is missing. Lists keep the JSON array's order, and an empty array gives an
 * empty list.
 */
package com.renrorio.zysale.utils;

import com.renrorio.zysale.beans.ClassBeans;
import com.renrorio.zysale.beans.CollectListBean;
import com.renrorio.zysale.beans.GoodsListBean;
import com.renrorio.zysale.beans.ImgBean;
import com.renrorio.zysale.beans.MerchantInfoBean;
import com.renrorio.zysale.beans.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器返回的 JSON, 结果在以请求名为键的值中
 */
public class Utils {
	/** 物品列表 */
	public static List<GoodsListBean> analyGoodsList(String res) throws JSONException {
		// The key goods_list is fixed. A missing key or a non-array value throws.
		JSONArray array = new JSONObject(res).getJSONArray("goods_list");
		List<GoodsListBean> list = new ArrayList<GoodsListBean>();
		for (int i = 0; i < array.length(); i++) {
			// An array element that is not an object throws, and the whole parse fails.
			JSONObject obj = array.getJSONObject(i);
			GoodsListBean bean = new GoodsListBean();
			bean.setId(obj.optString("id"));
			bean.setName(obj.optString("name"));
			bean.setIcon(obj.optString("icon"));
			// optString turns numbers into text, so a price sent as 9.5 is stored as "9.5".
			bean.setPrice(obj.optString("price"));
			bean.setOriginalPrice(obj.optString("originalPrice"));
			bean.setDiscount(obj.optString("discount"));
			bean.setIntro(obj.optString("intro"));
			list.add(bean);
		}
		return list;
	}

	/** 分类(物品分类、城市区域) */
	public static List<ClassBeans> analygetInforClassList(String res, String key) throws JSONException {
		// The caller supplies the array key, so one parser serves both categories and areas.
		JSONArray array = new JSONObject(res).getJSONArray(key);
		List<ClassBeans> list = new ArrayList<ClassBeans>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ClassBeans bean = new ClassBeans();
			bean.setId(obj.optString("id"));
			bean.setName(obj.optString("name"));
			list.add(bean);
		}
		return list;
	}

	/** 收藏列表 */
	public static List<CollectListBean> analyCollectList(String res) throws JSONException {
		// The key collect_list is fixed. Entries of every type share this one array.
		JSONArray array = new JSONObject(res).getJSONArray("collect_list");
		List<CollectListBean> list = new ArrayList<CollectListBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CollectListBean bean = new CollectListBean();
			bean.setId(obj.optString("id"));
			// The type stays a string code: 1 for a merchant, 2 for goods, 3 for news.
			bean.setType(obj.optString("type"));
			bean.setName(obj.optString("name"));
			bean.setPath(obj.optString("path"));
			bean.setAddr_price(obj.optString("addr_price"));
			bean.setTel_intro(obj.optString("tel_intro"));
			bean.setDiscount(obj.optString("discount"));
			bean.setOriginalPrice(obj.optString("originalPrice"));
			bean.setIsNew(obj.optString("isNew"));
			list.add(bean);
		}
		return list;
	}

	/** 订单列表 */
	public static ArrayList<Order> analygetOrderList(String res, String key) throws JSONException {
		// The caller supplies the key, and the result is an ArrayList rather than the List the
		// other methods return.
		JSONArray array = new JSONObject(res).getJSONArray(key);
		ArrayList<Order> list = new ArrayList<Order>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Order order = new Order();
			order.setId(obj.optString("id"));
			order.setName(obj.optString("name"));
			order.setPrice(obj.optString("price"));
			order.setNum(obj.optString("num"));
			order.setTime(obj.optString("time"));
			order.setPay(obj.optString("pay"));
			order.setUsed(obj.optString("used"));
			order.setComment(obj.optString("comment"));
			list.add(order);
		}
		return list;
	}

	/** 网点信息, 没有时为 null */
	public static MerchantInfoBean analyMerchantInfo(String res) throws JSONException {
		// optJSONObject gives null for a missing key or a non-object value, so this method returns
		// null there and throws only when the root JSON does not parse.
		JSONObject obj = new JSONObject(res).optJSONObject("subbranch_info");
		if (obj == null) return null;
		MerchantInfoBean bean = new MerchantInfoBean();
		bean.setAddress(obj.optString("address"));
		bean.setTel(obj.optString("tel"));
		bean.setIntro(obj.optString("intro"));
		bean.setCoordinates(obj.optString("coordinates"));
		bean.setDetails(obj.optString("details"));
		return bean;
	}

	/** 图片列表 */
	public static List<ImgBean> analyImgBean(String res) throws JSONException {
		// The key get_fiel is read exactly as spelled here.
		JSONArray array = new JSONObject(res).getJSONArray("get_fiel");
		List<ImgBean> list = new ArrayList<ImgBean>();
		for (int i = 0; i < array.length(); i++) {
			ImgBean bean = new ImgBean();
			// Only path is read from each element. An element that is not an object throws.
			bean.setPath(array.getJSONObject(i).optString("path"));
			list.add(bean);
		}
		return list;
	}
}
