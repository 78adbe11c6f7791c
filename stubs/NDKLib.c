/*
 * Stand-in for the app's native library NDKLib, which is not in this source.
 * Only JNITools.LoadFromPackage: it returns the bytes of the named file, or null
 * when the file can't be read.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jbyteArray JNICALL
Java_com_cyderio_wahp_huawei_utils_JNITools_LoadFromPackage(JNIEnv *env, jobject self, jstring filename)
{
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	FILE *file = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, filename, path);
	if (file == NULL)
		return NULL;
	jbyteArray result = NULL;
	char *data = NULL;
	long size;
	if (fseek(file, 0, SEEK_END) == 0 && (size = ftell(file)) >= 0 && fseek(file, 0, SEEK_SET) == 0
			&& (data = malloc(size > 0 ? size : 1)) != NULL && fread(data, 1, size, file) == (size_t) size) {
		result = (*env)->NewByteArray(env, (jsize) size);
		if (result != NULL)
			(*env)->SetByteArrayRegion(env, result, 0, (jsize) size, (const jbyte *) data);
	}
	free(data);
	fclose(file);
	return result;
}
