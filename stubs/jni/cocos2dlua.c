/*
 * JNI stand-in for the game's native library (libcocos2dlua), which is not rebuilt here: it holds
 * only the native method that AppActivity calls, and the game runs in landscape.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass clazz)
{
    return JNI_TRUE;
}
