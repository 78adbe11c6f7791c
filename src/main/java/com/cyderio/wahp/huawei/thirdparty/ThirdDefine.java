package com.cyderio.wahp.huawei.thirdparty;

public class ThirdDefine {
	public static class ShareParam {
		/** WeChat's scene: 0 chat, 1 timeline. */
		public int nTarget;
		/** Path of an image file. */
		public String sMedia;
		public String sTargetURL;
		public String sTitle;
		public String sContent;
	}
}
