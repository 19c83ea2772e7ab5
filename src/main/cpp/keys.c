#include <jni.h>

/* HOST_URL and MAIN_HOST_URL come from the build (pom.xml properties host.url and main.host.url). */

JNIEXPORT jstring JNICALL
Java_com_pridelio_video_status_SplashActivity_gethosturl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, HOST_URL);
}

JNIEXPORT jstring JNICALL
Java_com_pridelio_video_status_VideoListActivity_getMainhosturl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, MAIN_HOST_URL);
}
