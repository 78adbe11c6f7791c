/*
 * Wraps the WeChat open SDK so an Android activity can request a WeChat login and share text, an
 * image file or a web page. onInit stores the activity and app id in static fields and creates the
 * API object only when the id is non-empty; every other method reads those statics, so onInit must
 * run first. Sharing picks a mode from the share parameters, builds a media message (with a
 * thumbnail for images and web pages) and sends it with a transaction id made from a tag and the
 * current time. Listeners are kept in static fields; the only listener call made here is the login
 * failure.
 */
package com.cyderio.wahp.huawei.thirdparty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyderio.wahp.huawei.utils.ImageTools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WeixinManager {
	private final String TAG = WeixinManager.class.getSimpleName();
	/**
	 * Starting thumbnail size for image shares; each oversize pass scales both sides by 0.8.
	 */
	private static int THUMB_SIZE_HEIGHT = 150;
    private static String WX_APPID = "";
    private static String WX_APPSECRET = "";
	private static ThirdParty.OnLoginListener m_LoginListener = null;
	private static ThirdParty.OnShareListener m_ShareListener = null;
	private static int THUMB_SIZE_WIDTH = 267;
	private static Activity m_activity = null;
	private static IWXAPI m_wxAPI = null;
	/**
	 * Returns lowercase hex of the MD5 of the UTF-8 bytes, two characters per byte, or null if the
	 * algorithm or encoding is unavailable.
	 */
	public static final String MD5(String text) {
		  try	  {
		  byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		  StringBuilder hex = new StringBuilder(2 * digest.length);
		  // The loop has no condition of its own; it ends only through the return once every
		  // digest byte is written.
		  for (int j = 0;; j++)
		  {
			  if (j >= digest.length)
			  {
				  return hex.toString();
			  }
			  byte b = digest[j];
			  // Bytes are signed, so masking gives 0..255; byte 0x0A gives 10, which is under 16,
			  // so "0" is padded before "a" to give "0a" rather than "a".
			  if ((b & 0xFF) < 16)
				  hex.append("0");
			  hex.append(Integer.toHexString(0xFF & b));
		  }
		  } catch (NoSuchAlgorithmException e) {
			  e.printStackTrace();
		  } catch (UnsupportedEncodingException e)	  {
			  e.printStackTrace();
		  }
		  return null;
	}
	/**
	 * The listener must be non-null, since it is called directly when WeChat can't be reached,
	 * including when onInit had no app id.
	 */
	public static void WxLoginAction(ThirdParty.OnLoginListener loginListener) {
		m_LoginListener = loginListener;
		if (!checkWxInstall()) {
			m_LoginListener.onLoginFail(ThirdParty.PLATFORM.WECHAT, "微信客户端未安装,无法授权登陆");
		} else {
			SendAuth.Req localReq = new SendAuth.Req();
			localReq.scope = "snsapi_userinfo";
			// WeChat returns the state value in its auth response so the reply can be matched to
			// this request.
			localReq.state = "chuganCodeRequest";
			m_wxAPI.sendReq(localReq);
		}
	}

	/**
	 * Builds an id such as "img" followed by the current milliseconds; a null tag gives the bare
	 * milliseconds.
	 */
	private static String buildTransaction(String tag) {
		if (tag == null)
			return String.valueOf(System.currentTimeMillis());
		return tag + System.currentTimeMillis();
	}

	private static boolean checkWxInstall() {
		boolean installed = true;
		// Without an app id no API object exists and WeChat can't be reached.
		if (m_wxAPI == null)
			return false;
		// The dialog is posted to the UI thread so this check can run from any thread, but it
		// needs m_activity set by onInit.
		if (!(m_wxAPI.isWXAppInstalled())) {
			m_activity.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(m_activity);
					localBuilder.setTitle("提示");
					localBuilder.setMessage("请先安装微信");
					localBuilder.setPositiveButton("确定", null);
					localBuilder.show();
				}
			});
			installed = false;
		}
		return installed;
	}

	/**
	 * Same test as checkWxInstall but with no dialog, for callers that only need the answer.
	 */
	public static boolean isWxInstall() {
		return m_wxAPI != null && m_wxAPI.isWXAppInstalled();
	}

	/**
	 * Returns null if the package lookup fails; a non-bitmap icon is drawn at its intrinsic size
	 * onto a new ARGB bitmap.
	 */
	private static Bitmap getAppIcon() {
		Bitmap bmp = null;
		PackageManager pm = m_activity.getApplicationContext().getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(m_activity.getPackageName(), 0);
			Drawable d = pm.getApplicationIcon(appInfo);
			if (d instanceof BitmapDrawable) {
				return ((BitmapDrawable) d).getBitmap();
			} else {
				bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				// Render the non-bitmap icon onto the new bitmap
				Canvas canvas = new Canvas(bmp);
				d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				d.draw(canvas);
				return bmp;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return bmp;
	}
	
	public static void onInit(Activity activity, String appId, String appSecret) {
		WX_APPID = appId;
		WX_APPSECRET = appSecret;
		m_activity = activity;
		// With an empty app id no API object is created, so login and sharing later report
		// failure.
		if (WX_APPID.length() < 1) {
			return;
		}
		m_wxAPI = WXAPIFactory.createWXAPI(activity, appId, false);
		// Registration happens only when WeChat is present at init time.
		if (m_wxAPI.isWXAppInstalled()) {
			m_wxAPI.registerApp(appId);
		}
	}

	public static boolean WxShareAction(ThirdParty.OnShareListener listener, ThirdDefine.ShareParam item) {
		// Media takes precedence over the URL, and with both empty the share falls back to text;
		// all three fields must be non-null because length() is called on them.
		int mode = 0;
		if ( item.sMedia.length()>0 )
			mode = 1;
		else if ( item.sTargetURL.length()>0 )
			mode = 2;
		m_ShareListener = listener;
		// nTarget is used as the WeChat scene.
		return shareWx(item.nTarget,mode, item.sMedia, item.sTargetURL, item.sTitle, item.sContent);
	}

	// mode: 0 = text, 1 = image file, 2 = web page
	public static boolean shareWx(int target, int mode, String imgPath, String url, String title, String des) {
		// Shows the install prompt if needed; sharing goes on regardless, unless there is no API object
		checkWxInstall();
		if (m_wxAPI == null)
			return false;
		if (mode == 0)
			return shareWxText(target, des);
		if (mode == 1){
			return shareWxImageByPath(target, imgPath);
		}
		if (mode == 2)
			return shareWxUrl(target, url, title, des);
		// Any unknown mode is sent as text.
		return shareWxText(target, des);
	}

	private static boolean shareWxImage(int target, byte[] bytes) {
		WXMediaMessage localWXMediaMessage;
		try {
			WXImageObject localWXImageObject = new WXImageObject();
			localWXImageObject.imageData = bytes;
			localWXMediaMessage = new WXMediaMessage();
			localWXMediaMessage.mediaObject = localWXImageObject;

			int thumbwidth = THUMB_SIZE_WIDTH;
			int thumbheight = THUMB_SIZE_HEIGHT;
			Bitmap bp = ImageTools.byteToBitmap(bytes);
			// Scaling to a fixed 267x150 ignores the source aspect ratio.
			Bitmap localBitmap = Bitmap.createScaledBitmap(bp, thumbwidth, thumbheight, true);
			localWXMediaMessage.thumbData = ImageTools.bmpToByteArray(localBitmap, true);
			// Shrinks until the thumbnail fits in 32700 bytes: 267x150 becomes 213x120, then
			// 170x96, and so on.
			while (localWXMediaMessage.thumbData.length > 32700) {
				thumbwidth = (int) (0.8*thumbwidth);
				thumbheight = (int) (0.8*thumbheight);
				localBitmap = Bitmap.createScaledBitmap(bp, thumbwidth, thumbheight, true);
				localWXMediaMessage.thumbData = ImageTools.bmpToByteArray(localBitmap, true);
			}
			// The source bitmap is recycled only after every thumbnail attempt has read from it.
			bp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("img");
		localReq.message = localWXMediaMessage;
		localReq.scene = target;
		m_wxAPI.sendReq(localReq);
		return true;
	}

	private static boolean shareWxImageByPath(int target, String imgPath ) {
			try {
				// An unreadable path yields a null bitmap, which makes a later call throw; the
				// catch turns that into false.
				Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
				WXImageObject localWXImageObject = new WXImageObject(bitmap);
				WXMediaMessage localWXMediaMessage = new WXMediaMessage();
				localWXMediaMessage.mediaObject = localWXImageObject;

				int thumbwidth = THUMB_SIZE_WIDTH;
				int thumbheight = THUMB_SIZE_HEIGHT;
				Bitmap localBitmap = Bitmap.createScaledBitmap(bitmap, thumbwidth, thumbheight, true);
				localWXMediaMessage.thumbData = ImageTools.bmpToByteArray(localBitmap, true);
				// Same 0.8 shrink loop as shareWxImage, keeping the thumbnail under 32700 bytes.
				while (localWXMediaMessage.thumbData.length > 32700) {
					thumbwidth = (int) (0.8*thumbwidth);
					thumbheight = (int) (0.8*thumbheight);
					localBitmap = Bitmap.createScaledBitmap(bitmap, thumbwidth, thumbheight, true);
					localWXMediaMessage.thumbData = ImageTools.bmpToByteArray(localBitmap, true);
				}
				// Recycled after both the image object and the thumbnail were built from it.
				bitmap.recycle();
				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				localReq.transaction = buildTransaction("img");
				localReq.message = localWXMediaMessage;
				localReq.scene = target;
				m_wxAPI.sendReq(localReq);

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
	}

	private static boolean shareWxText(int target, String des) {
		WXTextObject localWXTextObject = new WXTextObject();
		localWXTextObject.text = des;
		WXMediaMessage localWXMediaMessage = new WXMediaMessage();
		localWXMediaMessage.mediaObject = localWXTextObject;
		// The text is set both as the object body and as the message description.
		localWXMediaMessage.description = des;
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("text");
		localReq.message = localWXMediaMessage;
		localReq.scene = target;
		m_wxAPI.sendReq(localReq);
		return true;
	}

	private static boolean shareWxUrl(int target, String url, String title,
			String des) {
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = url;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = title;
			localWXMediaMessage.description = des;
			// The app icon, scaled to 72x72, becomes the link thumbnail; without an icon the page
			// is shared with no thumbnail.
			Bitmap localBitmap = getAppIcon();
			if (localBitmap != null) {
				Bitmap bmp = Bitmap.createScaledBitmap(
						localBitmap, 72, 72, true);
				if (bmp != null)
					localWXMediaMessage.thumbData = ImageTools.bmpToByteArray(bmp, true);
			}
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = buildTransaction("webpage");
			localReq.message = localWXMediaMessage;
			localReq.scene = target;
			m_wxAPI.sendReq(localReq);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


}
