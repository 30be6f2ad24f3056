/* Stand-in for libwimaxne, which asks the Wi-MAX modem whether its device certificate and its RF
 * calibration are stored. Here the modem's store is the folder named by WIMAX_NE_DIR. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

/* True when WIMAX_NE_DIR holds a non-empty file of that name; tells WiMAXNative.LogMsg. */
static jboolean stored(JNIEnv *env, jobject self, const char *name)
{
    const char *dir = getenv("WIMAX_NE_DIR");
    char path[4096], msg[4200];
    struct stat st;
    jboolean found = JNI_FALSE;

    if (dir != NULL) {
        snprintf(path, sizeof path, "%s/%s", dir, name);
        found = stat(path, &st) == 0 && S_ISREG(st.st_mode) && st.st_size > 0;
    } else {
        snprintf(path, sizeof path, "(WIMAX_NE_DIR not set)/%s", name);
    }
    snprintf(msg, sizeof msg, "%s %s", path, found ? "stored" : "missing");
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID log = (*env)->GetMethodID(env, cls, "LogMsg", "(Ljava/lang/String;)V");
    if (log != NULL)
        (*env)->CallVoidMethod(env, self, log, (*env)->NewStringUTF(env, msg));
    return found;
}

JNIEXPORT jboolean JNICALL Java_com_landeren_WiMAXNative_CheckCert(JNIEnv *env, jobject self)
{
    return stored(env, self, "cert");
}

JNIEXPORT jboolean JNICALL Java_com_landeren_WiMAXNative_CheckCal(JNIEnv *env, jobject self)
{
    return stored(env, self, "cal");
}
