/*
 * Holds the platform enum and listener interfaces that WeixinManager callbacks use.
 */
package com.cyderio.wahp.huawei.thirdparty;

public class ThirdParty {
	public enum PLATFORM {
		WECHAT
	}

	public interface OnLoginListener {
		void onLoginFail(PLATFORM platform, String msg);
	}

	public interface OnShareListener {
	}
}
