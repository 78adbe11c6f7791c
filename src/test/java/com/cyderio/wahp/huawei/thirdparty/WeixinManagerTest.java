/*
 * Robolectric tests drive WeixinManager through MainActivity startup and its login and share
 * calls, then read back the intents the WeChat SDK broadcasts or starts. An installed WeChat is
 * faked in the shadow package manager. Each request is rebuilt from the started intent's extras so
 * its fields can be checked.
 */
package com.cyderio.wahp.huawei.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyderio.wahp.huawei.MainActivity;
import com.cyderio.wahp.huawei.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WeixinManagerTest {
	private static final String REGISTER = "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Adds a package with WeChat's package name to the shadow package manager so the install
	 * checks succeed; tests that skip this see WeChat as absent.
	 */
	private void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Creating MainActivity through setup runs onCreate, which calls WeixinManager.onInit with the
	 * app id and secret resources.
	 */
	private void start() {
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Robolectric records started activities instead of launching them; this takes the next one
	 * and requires it to target WeChat's package.
	 */
	private Intent nextToWeChat() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		return intent;
	}

	/**
	 * Shares with a fixed title and content and requires WxShareAction to report success. It then
	 * decodes the request from the started intent so callers can check the message, and the scene
	 * must equal the given target.
	 */
	private SendMessageToWX.Req share(int target, String media, String url) {
		ThirdDefine.ShareParam item = new ThirdDefine.ShareParam();
		item.nTarget = target;
		item.sMedia = media;
		item.sTargetURL = url;
		item.sTitle = "title";
		item.sContent = "content";
		assertTrue(WeixinManager.WxShareAction(null, item));
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(nextToWeChat().getExtras());
		assertEquals(target, req.scene);
		return req;
	}

	@Test
	public void startRegistersWithWeChatWhenPresent() {
		installWeChat();
		start();
		assertTrue(WeixinManager.isWxInstall());
		// Registration must be the first broadcast, and its content must end with the configured
		// app id.
		Intent register = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(REGISTER, register.getAction());
		assertTrue(register.getStringExtra("_mmessage_content").endsWith("appid=" + app.getString(R.string.wx_app_id)));
	}

	@Test
	public void startWithoutWeChatDoesNotRegister() {
		start();
		assertFalse(WeixinManager.isWxInstall());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void loginWithoutWeChatPromptsAndFails() {
		start();
		List<String> failures = new ArrayList<>();
		// Without WeChat the listener gets exactly one failure and a dialog is shown, but no
		// activity is started.
		WeixinManager.WxLoginAction((platform, msg) -> failures.add(platform + " " + msg));
		assertEquals(List.of("WECHAT 微信客户端未安装,无法授权登陆"), failures);
		assertEquals("请先安装微信", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginSendsAuthRequestToWeChat() {
		installWeChat();
		start();
		// Any failure callback aborts the test through the thrown error.
		WeixinManager.WxLoginAction((platform, msg) -> { throw new AssertionError(msg); });
		SendAuth.Req req = new SendAuth.Req();
		req.fromBundle(nextToWeChat().getExtras());
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("chuganCodeRequest", req.state);
	}

	@Test
	public void emptyAppIdFailsLoginAndShare() throws Exception {
		installWeChat();
		// Clearing the static API handle makes onInit start with nothing, so the empty app id
		// alone decides the outcome.
		Field api = WeixinManager.class.getDeclaredField("m_wxAPI");
		api.setAccessible(true);
		api.set(null, null); // as in a fresh process
		WeixinManager.onInit(Robolectric.buildActivity(Activity.class).setup().get(), "", "");
		// With an empty id WeChat counts as not installed even though the package exists, so login
		// fails once and share returns false without starting anything.
		assertFalse(WeixinManager.isWxInstall());
		List<String> failures = new ArrayList<>();
		WeixinManager.WxLoginAction((platform, msg) -> failures.add(platform + " " + msg));
		assertEquals(1, failures.size());
		ThirdDefine.ShareParam item = new ThirdDefine.ShareParam();
		item.nTarget = 0;
		item.sMedia = item.sTargetURL = item.sTitle = "";
		item.sContent = "content";
		assertFalse(WeixinManager.WxShareAction(null, item));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shareTextWhenNoMediaOrUrl() {
		installWeChat();
		start();
		SendMessageToWX.Req req = share(0, "", "");
		// With empty media and URL the message falls back to a text object carrying the content.
		assertEquals("content", ((WXTextObject) req.message.mediaObject).text);
		assertEquals("content", req.message.description);
	}

	@Test
	public void shareImageFileShrinksThumbnail() throws Exception {
		installWeChat();
		start();
		// Seeded random pixels give a 600 by 400 PNG that compresses poorly but the same way on
		// each run, so the thumbnail must really be shrunk to meet the byte and width limits
		// below.
		int[] noise = new Random(1).ints(600 * 400).toArray();
		File file = File.createTempFile("share", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(noise, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SendMessageToWX.Req req = share(1, file.getPath(), "http://example.com");
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		byte[] thumb = req.message.thumbData;
		assertTrue(thumb.length <= 32700);
		assertTrue(BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth() < 267);
	}

	@Test
	public void shareWebPageWithAppIcon() {
		installWeChat();
		start();
		// With only a URL the share becomes a web page whose thumbnail decodes to a 72 by 72
		// bitmap.
		SendMessageToWX.Req req = share(1, "", "http://example.com/page");
		assertEquals("http://example.com/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("title", req.message.title);
		assertEquals("content", req.message.description);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(72, thumb.getWidth());
		assertEquals(72, thumb.getHeight());
	}

	@Test
	public void md5IsPaddedLowerCaseHex() {
		// The expected digest keeps its leading zero and uses lowercase hex, 32 characters in all.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WeixinManager.MD5("abc"));
	}
}
