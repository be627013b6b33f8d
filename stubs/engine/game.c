/*
 * Stand-in for the native game (libgame.so, Cocos2d-x and the game's C++), which is not part of
 * this project. Every `native` method of the Java side has its JNI function here:
 * - a void one prints the call through Java's System.out, e.g. "[engine] shareHelper.bbs(true, 7)";
 * - a getter answers from the system property "engine.<Class>.<method>" (unset: "", false or 0).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *data; size_t len, cap; } text;

static void add(text *t, const char *s, size_t n) {
    if (t->len + n + 1 > t->cap) {
        t->cap = (t->len + n + 1) * 2;
        t->data = realloc(t->data, t->cap);
    }
    memcpy(t->data + t->len, s, n);
    t->len += n;
    t->data[t->len] = 0;
}

static void println(JNIEnv *env, const char *s) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID method = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, s);
    (*env)->CallVoidMethod(env, out, method, line);
}

/* Prints "[engine] cls.method(args)"; kinds: s String, i int, z boolean, b byte[] (as text). */
static void say(JNIEnv *env, const char *cls, const char *method, const char *kinds, ...) {
    text t = {0};
    char number[32];
    va_list args;
    add(&t, "[engine] ", 9);
    add(&t, cls, strlen(cls));
    add(&t, ".", 1);
    add(&t, method, strlen(method));
    add(&t, "(", 1);
    va_start(args, kinds);
    for (const char *k = kinds; *k; k++) {
        if (k != kinds) add(&t, ", ", 2);
        if (*k == 'i' || *k == 'z') {
            int value = va_arg(args, int);
            if (*k == 'z') snprintf(number, sizeof number, "%s", value ? "true" : "false");
            else snprintf(number, sizeof number, "%d", value);
            add(&t, number, strlen(number));
        } else if (*k == 's') {
            jstring s = va_arg(args, jstring);
            if (s == NULL) { add(&t, "null", 4); continue; }
            const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
            add(&t, chars, strlen(chars));
            (*env)->ReleaseStringUTFChars(env, s, chars);
        } else if (*k == 'b') {
            jbyteArray b = va_arg(args, jbyteArray);
            if (b == NULL) { add(&t, "null", 4); continue; }
            jsize n = (*env)->GetArrayLength(env, b);
            jbyte *bytes = (*env)->GetByteArrayElements(env, b, NULL);
            add(&t, (const char *) bytes, n);
            (*env)->ReleaseByteArrayElements(env, b, bytes, JNI_ABORT);
        }
    }
    va_end(args);
    add(&t, ")", 1);
    println(env, t.data);
    free(t.data);
}

/* The setting "engine.<cls>.<method>", or NULL when unset. */
static jstring setting(JNIEnv *env, const char *cls, const char *method) {
    char key[256];
    snprintf(key, sizeof key, "engine.%s.%s", cls, method);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key));
}

static jstring stringSetting(JNIEnv *env, const char *cls, const char *method) {
    jstring value = setting(env, cls, method);
    return value != NULL ? value : (*env)->NewStringUTF(env, "");
}

static long numberSetting(JNIEnv *env, const char *cls, const char *method) {
    jstring value = setting(env, cls, method);
    if (value == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    long result = strcmp(chars, "true") == 0 ? 1 : strtol(chars, NULL, 10);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return result;
}

#define VOID0(pkg, cls, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jclass c) { say(env, #cls, #name, ""); }
#define VOID_S(pkg, cls, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jclass c, jstring a) { say(env, #cls, #name, "s", a); }
#define VOID_SSS(pkg, cls, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jclass c, jstring a, jstring b, jstring d) { \
        say(env, #cls, #name, "sss", a, b, d); }
#define STRING0(pkg, cls, name) \
    JNIEXPORT jstring JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jclass c) { return stringSetting(env, #cls, #name); }
#define BOOL_S(pkg, cls, name) \
    JNIEXPORT jboolean JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jclass c, jstring a) { \
        return numberSetting(env, #cls, #name) != 0; }

/* com.torsavik.SyncHttp */
JNIEXPORT void JNICALL Java_com_torsavik_SyncHttp_finishedCallback(JNIEnv *env, jclass c, jint id, jint code, jbyteArray body) {
    say(env, "SyncHttp", "finishedCallback", "iib", id, code, body);
}

/* com.talvotra.carrotfantasy.shareHelper */
STRING0(com_talvotra_carrotfantasy, shareHelper, getIappParams)
STRING0(com_talvotra_carrotfantasy, shareHelper, getCuccParams)
STRING0(com_talvotra_carrotfantasy, shareHelper, getMmParams)
VOID0(com_talvotra_carrotfantasy, shareHelper, closeAD)
VOID0(com_talvotra_carrotfantasy, shareHelper, resetGame)
VOID0(com_talvotra_carrotfantasy, shareHelper, snsGiveNest)
JNIEXPORT void JNICALL Java_com_talvotra_carrotfantasy_shareHelper_bbs(JNIEnv *env, jclass c, jboolean result, jint tick) {
    say(env, "shareHelper", "bbs", "zi", (int) result, tick);
}

/* com.talvotra.carrotfantasy.paywork.PayHelper */
BOOL_S(com_talvotra_carrotfantasy_paywork, PayHelper, getPayDebugStateByPayName)

/* com.talvotra.carrotfantasy.paywork.PayWrapper */
VOID_S(com_talvotra_carrotfantasy_paywork, PayWrapper, onPaySucceeded)
JNIEXPORT void JNICALL Java_com_talvotra_carrotfantasy_paywork_PayWrapper_onPayFailed(JNIEnv *env, jclass c, jint code, jstring message) {
    say(env, "PayWrapper", "onPayFailed", "is", code, message);
}

/* com.talvotra.carrotfantasy.adwork.AdHelper */
VOID_S(com_talvotra_carrotfantasy_adwork, AdHelper, onSDKInitOk)
VOID_S(com_talvotra_carrotfantasy_adwork, AdHelper, onSDKInitFailed)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdShowStart)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdPlayOk)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdPlayFailed)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdLoadedOk)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdLoadedFailed)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdClosed)
VOID_SSS(com_talvotra_carrotfantasy_adwork, AdHelper, onAdClicked)
BOOL_S(com_talvotra_carrotfantasy_adwork, AdHelper, getAdDebugStateByAdName)
JNIEXPORT jint JNICALL Java_com_talvotra_carrotfantasy_adwork_AdHelper_getAdworkuInitedState(JNIEnv *env, jclass c) {
    return (jint) numberSetting(env, "AdHelper", "getAdworkuInitedState");
}
