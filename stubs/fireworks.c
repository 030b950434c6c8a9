/* Stand-in for the native game library libfireworks, which is not rebuilt here: it reports each
 * call into the game (id, argument, string) through android.util.Log under the tag "fireworks". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_torvomex_ndk_InterfaceForNDK_callCppFunction(JNIEnv *env, jclass cls, jint id, jint arg, jstring str)
{
    const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
    char text[512];
    snprintf(text, sizeof text, "callCppFunction %d %d %s", id, arg, chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "fireworks"), (*env)->NewStringUTF(env, text));
}
