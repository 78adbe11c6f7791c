/*
 * Bridges to native code that returns a named file's bytes.
 */
package com.cyderio.wahp.huawei.utils;

public class JNITools {
	
	public native byte[] LoadFromPackage(String filename);
	
	static{
		// Runs once at class load, before LoadFromPackage can be called.
		System.loadLibrary("NDKLib");
	}

}
