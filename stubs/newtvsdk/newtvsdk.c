/*
 * Stand-in for libnewtvsdk, the native library of the NewTV OTT SDK (tv.newtv.ottsdk.common.NativeApi),
 * which can't be had. It holds only the NativeApi functions that the app, the SDK's modules and the
 * tv.ads facades reach, keeps the SDK's settings in memory and answers from them. No NewTV server is
 * called.
 * - init keeps its four arguments; setData/getData and setServerAddress/getServerAddress keep and
 *   read values by key.
 * - loginDeviceLogin is sign-in: before init it answers status "-1"; after it, status "1" with a
 *   device id made from init's arguments and the DEVICE_LICENSE set by OttLogin, or else the
 *   DEVICE_MAC set by DeviceInfo, which it also reports as loginmac. A device is refused (status "0")
 *   while DEVICE_REFUSED is set to "1", which only a test sets.
 * - checkQuery: a programme is online when an id is given that OFFLINE_PROGRAMS (ids separated by
 *   commas, which only a test sets) doesn't list.
 * - Ads: there is no ad inventory, so no ad is found. Ad reports and log uploads are taken and
 *   dropped (printed to stderr at the debug level).
 * Built by src/build/newtvsdk.sh into target/native.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_ITEMS 64
#define LOG_LEVEL_DEBUG 3

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *keys[MAX_ITEMS];
static char *values[MAX_ITEMS];
static int count;
static int initialised;
static int debug_level = 6;

/* Copies a Java string into malloc'ed memory; null gives "". */
static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars;
    char *copy;
    if (s == NULL) return strdup("");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* The value kept under key, or NULL. Called with lock held. */
static const char *get(const char *key) {
    for (int i = 0; i < count; i++)
        if (strcmp(keys[i], key) == 0) return values[i];
    return NULL;
}

/* Keeps value under key, replacing an earlier one: 0, or -1 when the table is full. */
static int put(JNIEnv *env, jstring key, jstring value) {
    char *k = copy_string(env, key), *v = copy_string(env, value);
    int ret = 0, i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < count && strcmp(keys[i], k) != 0; i++) {
    }
    if (i < count) {
        free(k);
        free(values[i]);
        values[i] = v;
    } else if (count < MAX_ITEMS) {
        keys[count] = k;
        values[count++] = v;
    } else {
        free(k);
        free(v);
        ret = -1;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* Writes the value kept under key into trData.result: 0, or -1 when there is none. */
static jint answer(JNIEnv *env, jstring key, jobject trData) {
    char *k = copy_string(env, key);
    jint ret = -1;
    pthread_mutex_lock(&lock);
    const char *v = get(k);
    if (v != NULL) {
        jfieldID result = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, trData), "result", "Ljava/lang/String;");
        (*env)->SetObjectField(env, trData, result, (*env)->NewStringUTF(env, v));
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    free(k);
    return ret;
}

static void debug(JNIEnv *env, const char *what, jstring text) {
    if (debug_level > LOG_LEVEL_DEBUG) return;
    char *t = copy_string(env, text);
    fprintf(stderr, "newtvsdk: %s %s\n", what, t);
    free(t);
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_init(JNIEnv *env, jclass cls,
        jstring configAppId, jstring configAppSecret, jstring macService, jstring configServiceAppId) {
    put(env, (*env)->NewStringUTF(env, "CONFIG_APP_ID"), configAppId);
    put(env, (*env)->NewStringUTF(env, "CONFIG_APP_SECRET"), configAppSecret);
    put(env, (*env)->NewStringUTF(env, "MAC_SERVICE"), macService);
    put(env, (*env)->NewStringUTF(env, "CONFIG_SERVICE_APP_ID"), configServiceAppId);
    pthread_mutex_lock(&lock);
    initialised = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jstring JNICALL Java_tv_newtv_ottsdk_common_NativeApi_loginDeviceLogin(JNIEnv *env, jclass cls) {
    const char *parts[] = {"CONFIG_APP_ID", "CONFIG_APP_SECRET", "MAC_SERVICE", "CONFIG_SERVICE_APP_ID", "DEVICE_LICENSE"};
    char reply[256], mac[64] = "";
    unsigned long long id = 14695981039346656037ULL; /* FNV-1a over the parts, each ended by '|' */
    pthread_mutex_lock(&lock);
    const char *m = get("DEVICE_MAC");
    /* The MAC is set by DeviceInfo as hex digits and colons; anything else is left out of the JSON. */
    for (int i = 0, j = 0; m != NULL && m[i] != '\0' && j < 63; i++)
        if (strchr("0123456789abcdefABCDEF:", m[i]) != NULL) mac[j++] = m[i];
    const char *licence = get("DEVICE_LICENSE"), *refused = get("DEVICE_REFUSED");
    if (licence == NULL || licence[0] == '\0') parts[4] = "DEVICE_MAC";
    for (int i = 0; i < 5; i++) {
        const char *v = get(parts[i]);
        for (const char *p = v != NULL ? v : ""; *p != '\0'; p++) id = (id ^ (unsigned char) *p) * 1099511628211ULL;
        id = (id ^ '|') * 1099511628211ULL;
    }
    if (!initialised)
        snprintf(reply, sizeof reply, "{\"status\":\"-1\",\"deviceid\":\"\",\"message\":\"sdk not initialised\",\"loginmac\":\"%s\"}", mac);
    else if (refused != NULL && strcmp(refused, "1") == 0)
        snprintf(reply, sizeof reply, "{\"status\":\"0\",\"deviceid\":\"\",\"message\":\"device not authorised\",\"loginmac\":\"%s\"}", mac);
    else
        snprintf(reply, sizeof reply, "{\"status\":\"1\",\"deviceid\":\"%016llx\",\"message\":\"ok\",\"loginmac\":\"%s\"}", id, mac);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, reply);
}

JNIEXPORT jboolean JNICALL Java_tv_newtv_ottsdk_common_NativeApi_checkQuery(JNIEnv *env, jclass cls,
        jstring appId, jstring cid, jstring type) {
    char *id = copy_string(env, cid), *list, *next, *item;
    const char *offline;
    jboolean online = id[0] != '\0';
    pthread_mutex_lock(&lock);
    offline = get("OFFLINE_PROGRAMS");
    list = strdup(offline != NULL ? offline : "");
    pthread_mutex_unlock(&lock);
    for (item = strtok_r(list, ",", &next); item != NULL; item = strtok_r(NULL, ",", &next))
        if (strcmp(item, id) == 0) online = JNI_FALSE;
    free(list);
    free(id);
    return online;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_setDebugLevel(JNIEnv *env, jclass cls, jint level) {
    debug_level = level;
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_setData(JNIEnv *env, jclass cls, jstring key, jstring value) {
    return put(env, key, value);
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_getData(JNIEnv *env, jclass cls, jstring key, jobject trData) {
    return answer(env, key, trData);
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_getServerAddress(JNIEnv *env, jclass cls, jstring key, jobject trData) {
    return answer(env, key, trData);
}

/* Keeps each entry of the Map<String, String> like setData. */
JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_setServerAddress(JNIEnv *env, jclass cls, jobject serverAddress) {
    jclass mapClass = (*env)->FindClass(env, "java/util/Map");
    jclass setClass = (*env)->FindClass(env, "java/util/Set");
    jclass iteratorClass = (*env)->FindClass(env, "java/util/Iterator");
    jclass entryClass = (*env)->FindClass(env, "java/util/Map$Entry");
    jmethodID entrySet = (*env)->GetMethodID(env, mapClass, "entrySet", "()Ljava/util/Set;");
    jmethodID iterator = (*env)->GetMethodID(env, setClass, "iterator", "()Ljava/util/Iterator;");
    jmethodID hasNext = (*env)->GetMethodID(env, iteratorClass, "hasNext", "()Z");
    jmethodID next = (*env)->GetMethodID(env, iteratorClass, "next", "()Ljava/lang/Object;");
    jmethodID getKey = (*env)->GetMethodID(env, entryClass, "getKey", "()Ljava/lang/Object;");
    jmethodID getValue = (*env)->GetMethodID(env, entryClass, "getValue", "()Ljava/lang/Object;");
    jobject it = (*env)->CallObjectMethod(env, (*env)->CallObjectMethod(env, serverAddress, entrySet), iterator);
    jint ret = 0;
    while ((*env)->CallBooleanMethod(env, it, hasNext)) {
        jobject entry = (*env)->CallObjectMethod(env, it, next);
        jstring key = (*env)->CallObjectMethod(env, entry, getKey);
        jstring value = (*env)->CallObjectMethod(env, entry, getValue);
        ret |= put(env, key, value);
        (*env)->DeleteLocalRef(env, key);
        (*env)->DeleteLocalRef(env, value);
        (*env)->DeleteLocalRef(env, entry);
    }
    return ret;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_adGetAD(JNIEnv *env, jclass cls, jstring adPosCode, jobject ret) {
    debug(env, "no ad for", adPosCode);
    return -1;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_adGetLocalAd(JNIEnv *env, jclass cls, jstring adPosCode, jobject ret) {
    debug(env, "no local ad for", adPosCode);
    return -1;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_adReport(JNIEnv *env, jclass cls, jstring records) {
    debug(env, "ad report", records);
    return 0;
}

JNIEXPORT jint JNICALL Java_tv_newtv_ottsdk_common_NativeApi_logUpload(JNIEnv *env, jclass cls, jint wait, jstring logCacheJson) {
    debug(env, "log", logCacheJson);
    return 0;
}
