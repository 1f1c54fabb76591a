/*
 * libtxwsdk: the wire encoding of com.calvebex.sdk.utils.NetData.
 * wrap:  UTF-8 bytes XORed with a repeating key, then standard Base64 without line breaks.
 * parse: the reverse.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "txwsdk";
static const char ALPHABET[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void xor_key(unsigned char *data, size_t len) {
    size_t key_len = strlen(KEY);
    for (size_t i = 0; i < len; i++) {
        data[i] ^= (unsigned char) KEY[i % key_len];
    }
}

static int base64_value(char c) {
    const char *p = strchr(ALPHABET, c);
    return (c != '\0' && p != NULL) ? (int) (p - ALPHABET) : -1;
}

/* Java string -> UTF-8 bytes (String.getBytes("UTF-8")); the caller frees the buffer. */
static unsigned char *utf8_bytes(JNIEnv *env, jstring text, jsize *len) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray array = (jbyteArray) (*env)->CallObjectMethod(env, text, get_bytes, (*env)->NewStringUTF(env, "UTF-8"));
    if (array == NULL) {
        return NULL;
    }
    *len = (*env)->GetArrayLength(env, array);
    unsigned char *bytes = malloc((size_t) *len + 1);
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) bytes);
    return bytes;
}

/* UTF-8 bytes -> Java string (new String(bytes, "UTF-8")). */
static jstring utf8_string(JNIEnv *env, const unsigned char *bytes, jsize len) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) bytes);
    return (jstring) (*env)->NewObject(env, string_class, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_calvebex_sdk_utils_NetData_wrap(JNIEnv *env, jclass clazz, jstring req) {
    jsize len = 0;
    unsigned char *data = utf8_bytes(env, req, &len);
    if (data == NULL) {
        return NULL;
    }
    xor_key(data, (size_t) len);

    size_t out_len = ((size_t) len + 2) / 3 * 4;
    unsigned char *out = malloc(out_len + 1);
    size_t o = 0;
    for (jsize i = 0; i < len; i += 3) {
        unsigned int chunk = (unsigned int) data[i] << 16;
        if (i + 1 < len) chunk |= (unsigned int) data[i + 1] << 8;
        if (i + 2 < len) chunk |= data[i + 2];
        out[o++] = ALPHABET[(chunk >> 18) & 63];
        out[o++] = ALPHABET[(chunk >> 12) & 63];
        out[o++] = i + 1 < len ? ALPHABET[(chunk >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? ALPHABET[chunk & 63] : '=';
    }
    jstring result = utf8_string(env, out, (jsize) o);
    free(out);
    free(data);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_calvebex_sdk_utils_NetData_parse(JNIEnv *env, jclass clazz, jstring res) {
    jsize len = 0;
    unsigned char *text = utf8_bytes(env, res, &len);
    if (text == NULL) {
        return NULL;
    }
    unsigned char *out = malloc((size_t) len / 4 * 3 + 3);
    size_t o = 0;
    unsigned int chunk = 0;
    int bits = 0;
    for (jsize i = 0; i < len; i++) {
        int value = base64_value((char) text[i]);
        if (value < 0) {
            continue; /* padding and white space */
        }
        chunk = (chunk << 6) | (unsigned int) value;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char) ((chunk >> bits) & 0xFF);
        }
    }
    xor_key(out, o);
    jstring result = utf8_string(env, out, (jsize) o);
    free(out);
    free(text);
    return result;
}
