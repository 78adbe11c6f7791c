/*
 * Starts the app by initialising WeixinManager with the WeChat app id and secret read from string
 * resources.
 */
package com.cyderio.wahp.huawei;

import android.app.Activity;
import android.os.Bundle;

import com.cyderio.wahp.huawei.thirdparty.WeixinManager;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeixinManager.onInit(this, getString(R.string.wx_app_id), getString(R.string.wx_app_secret));
	}
}
