// Plain stand-in for the Baidu Frontia social share SDK, which no registry serves.
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		SINAWEIBO, QZONE, QQFRIEND, WEIXIN, QQWEIBO
	}
}
