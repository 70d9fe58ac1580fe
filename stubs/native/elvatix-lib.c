/* Stand-in for the native library elvatix-lib that JjyUtils loads (System.loadLibrary).
 * The real one is not in the repo; this sigCheck always refuses. */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_melmetor_elvatix_utils_JjyUtils_sigCheck(JNIEnv *env, jobject thiz, jobject context)
{
    (void) env;
    (void) thiz;
    (void) context;
    return JNI_FALSE;
}
