// Plain stand-in for the Baidu Frontia social share SDK, which no registry serves.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {

	void onSuccess();

	void onFailure(int errCode, String errMsg);

	void onCancel();
}
