package com.renrorio.zysale.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.renrorio.zysale.R;
import com.renrorio.zysale.TestSupport;

import java.util.HashMap;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	interface Parser {
		void parse(String res) throws JSONException;
	}

	/** 读不了的内容(如出错页)抛 JSONException, 调用处据此保留原数据; 没有的网点为 null */
	@Test
	public void parsersThrowJSONExceptionOnUnreadableBody() throws Exception {
		Parser[] parsers = { Utils::analyGoodsList, res -> Utils.analygetInforClassList(res, "goods_classification"),
				Utils::analyCollectList, res -> Utils.analygetOrderList(res, "getOrderList"), Utils::analyMerchantInfo,
				Utils::analyImgBean };
		for (Parser parser : parsers)
			try {
				parser.parse("<html>");
				fail();
			} catch (JSONException e) {
			}
		assertNull(Utils.analyMerchantInfo("{\"subbranch_info\":null}"));
	}

	/** 服务器回答错误(未知的请求名)时为 null */
	@Test
	public void doPostIsNullOnErrorAnswer() throws Exception {
		TestSupport.startServer();
		assertNull(new HttpUtil().doPost(RuntimeEnvironment.getApplication().getString(R.string.ip) + "nothing",
				new HashMap<String, String>()));
	}
}
