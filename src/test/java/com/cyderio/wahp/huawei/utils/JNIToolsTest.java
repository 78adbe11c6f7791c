/*
 * Checks that JNITools.LoadFromPackage returns a file's exact bytes, zero and 0xff included, and
 * returns null when the path does not exist.
 */
package com.cyderio.wahp.huawei.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class JNIToolsTest {
	@Test
	public void loadFromPackageReadsTheFile() throws Exception {
		byte[] data = {1, 0, 2, (byte) 0xff};
		File file = File.createTempFile("package", ".bin");
		Files.write(file.toPath(), data);
		JNITools tools = new JNITools();
		assertArrayEquals(data, tools.LoadFromPackage(file.getPath()));
		assertNull(tools.LoadFromPackage(file.getPath() + ".missing"));
	}
}
