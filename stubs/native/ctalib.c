/*
 * Stand-in for the carrier login SDK's native library libCtaLib.so (cn.com.chinatelecom.account.lib
 * .base.utils.Helper), which can't be had. It does the same jobs with plain reversible encodings
 * that the stand-in carrier server (stubs/server/standin/Carrier.java) reads back; it holds no
 * real keys.
 *
 * - Request payloads ("p"/"k" builders): p = appKey "." k "." hex(payload XOR (k + appSecret)),
 *   where k is a fresh 16-hex-digit key and payload is a form query; the reply's data comes back
 *   as payload XOR k, which dnepmret/dnenwret undo.
 * - The log file and log upload: text XOR LOG_KEY, as hex.
 * - gtpubKy: the public half of the stand-in server's RSA key that signs the H5 resource MD5s.
 * - ekocfhs: the pre-login address on the stand-in's account host.
 * Built by the Maven build with the machine's C compiler (pom.xml, antrun "native-stand-in").
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define ACCOUNT_HOST "https://api.account-sdk.example"
#define LOG_KEY "ctalog"
static const char *PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCl3xEbcfA3FSl0q/YpVBKi/iqcVhWJrdHAfbG4GZDRqTLgOnJssHHVhfwg4AAaG3ukb0DsMHmFq5pRU1FieFBjIobnEkJ46c/ibmAk61OFwpQKVCbknxFL523fG5dUqsJI8AxiudI7VdzvfhFLyOrqB2Nfx61FaefeXuRFFIlBmQIDAQAB";

static unsigned long counter;

static char *dupstr(JNIEnv *env, jstring s) {
    if (s == NULL) {
        char *e = malloc(1);
        e[0] = 0;
        return e;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jstring str(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s);
}

/* data XOR key (repeated); an empty key leaves data as it is */
static void xor_with(unsigned char *data, size_t n, const char *key) {
    size_t kl = strlen(key);
    if (kl == 0) return;
    for (size_t i = 0; i < n; i++) data[i] ^= (unsigned char) key[i % kl];
}

static char *to_hex(const unsigned char *data, size_t n) {
    static const char digits[] = "0123456789abcdef";
    char *out = malloc(n * 2 + 1);
    for (size_t i = 0; i < n; i++) {
        out[2 * i] = digits[data[i] >> 4];
        out[2 * i + 1] = digits[data[i] & 15];
    }
    out[n * 2] = 0;
    return out;
}

/* percent-encodes everything but letters, digits and -._~ */
static char *url_enc(const char *s) {
    static const char digits[] = "0123456789ABCDEF";
    char *out = malloc(strlen(s) * 3 + 1), *o = out;
    for (const unsigned char *c = (const unsigned char *) s; *c; c++) {
        if ((*c >= 'a' && *c <= 'z') || (*c >= 'A' && *c <= 'Z') || (*c >= '0' && *c <= '9')
                || *c == '-' || *c == '.' || *c == '_' || *c == '~') {
            *o++ = (char) *c;
        } else {
            *o++ = '%';
            *o++ = digits[*c >> 4];
            *o++ = digits[*c & 15];
        }
    }
    *o = 0;
    return out;
}

/* appends "&name=value" (value percent-encoded) to a growing query */
static char *add(char *query, const char *name, const char *value) {
    char *v = url_enc(value);
    size_t n = strlen(query) + strlen(name) + strlen(v) + 3;
    char *out = malloc(n);
    snprintf(out, n, "%s%s%s=%s", query, query[0] ? "&" : "", name, v);
    free(v);
    free(query);
    return out;
}

static char *start(const char *api) {
    char *q = malloc(1);
    q[0] = 0;
    return add(q, "api", api);
}

/* {"p":"appKey.k.hex","k":"k"}, or with asObject {"p":{"p":"appKey.k.hex"},"k":"k"} */
static jstring seal(JNIEnv *env, const char *appKey, const char *secret, const char *payload, int asObject) {
    char k[17];
    counter++;
    snprintf(k, sizeof k, "%08lx%08lx", (unsigned long) time(NULL) & 0xffffffffUL,
             ((unsigned long) rand() ^ (counter * 2654435761UL)) & 0xffffffffUL);
    size_t n = strlen(payload);
    unsigned char *buf = malloc(n + 1);
    memcpy(buf, payload, n);
    size_t kl = strlen(k) + strlen(secret) + 1;
    char *key = malloc(kl);
    snprintf(key, kl, "%s%s", k, secret);
    xor_with(buf, n, key);
    char *hex = to_hex(buf, n);
    size_t ol = strlen(appKey) + strlen(hex) + 64;
    char *out = malloc(ol);
    if (asObject) {
        snprintf(out, ol, "{\"p\":{\"p\":\"%s.%s.%s\"},\"k\":\"%s\"}", appKey, k, hex, k);
    } else {
        snprintf(out, ol, "{\"p\":\"%s.%s.%s\",\"k\":\"%s\"}", appKey, k, hex, k);
    }
    jstring r = str(env, out);
    free(buf);
    free(key);
    free(hex);
    free(out);
    return r;
}

static jbyteArray unxor(JNIEnv *env, jbyteArray data, const char *key) {
    jsize n = (*env)->GetArrayLength(env, data);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    unsigned char *copy = malloc(n > 0 ? n : 1);
    memcpy(copy, b, n);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    xor_with(copy, n, key);
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) copy);
    free(copy);
    return out;
}

static jstring xor_hex(JNIEnv *env, const char *text, const char *key) {
    size_t n = strlen(text);
    unsigned char *buf = malloc(n + 1);
    memcpy(buf, text, n);
    xor_with(buf, n, key);
    char *hex = to_hex(buf, n);
    jstring r = str(env, hex);
    free(buf);
    free(hex);
    return r;
}

#define FN(name) Java_cn_com_chinatelecom_account_lib_base_utils_Helper_##name

JNIEXPORT jbyteArray JNICALL FN(dnenwret)(JNIEnv *env, jclass c, jbyteArray data, jstring key) {
    char *k = dupstr(env, key);
    jbyteArray r = unxor(env, data, k);
    free(k);
    return r;
}

JNIEXPORT jbyteArray JNICALL FN(dnepmret)(JNIEnv *env, jclass c, jbyteArray data, jstring key) {
    return FN(dnenwret)(env, c, data, key);
}

JNIEXPORT jbyteArray JNICALL FN(dneulret)(JNIEnv *env, jclass c, jbyteArray data) {
    return unxor(env, data, LOG_KEY);
}

JNIEXPORT jstring JNICALL FN(eneulret)(JNIEnv *env, jclass c, jstring input) {
    char *t = dupstr(env, input);
    jstring r = xor_hex(env, t, LOG_KEY);
    free(t);
    return r;
}

JNIEXPORT jstring JNICALL FN(testEncrypt)(JNIEnv *env, jclass c, jstring input, jstring algorithm) {
    char *t = dupstr(env, input), *k = dupstr(env, algorithm);
    jstring r = xor_hex(env, t, k);
    free(t);
    free(k);
    return r;
}

JNIEXPORT jstring JNICALL FN(guulam)(JNIEnv *env, jclass c, jobject context, jstring payload) {
    return FN(eneulret)(env, c, payload);
}

JNIEXPORT jstring JNICALL FN(ekocfhs)(JNIEnv *env, jclass c, jstring appId) {
    char *a = dupstr(env, appId), *e = url_enc(a);
    size_t n = strlen(e) + 64;
    char *url = malloc(n);
    snprintf(url, n, "%s/api/preLogin.do?appId=%s", ACCOUNT_HOST, e);
    jstring r = str(env, url);
    free(a);
    free(e);
    free(url);
    return r;
}

JNIEXPORT jstring JNICALL FN(apuelj)(JNIEnv *env, jclass c, jobject context, jstring appId, jstring appSecret,
                                     jstring type, jlong timeDiff, jstring params) {
    char *a = dupstr(env, appId), *s = dupstr(env, appSecret), *t = dupstr(env, type), *p = dupstr(env, params);
    char diff[32];
    snprintf(diff, sizeof diff, "%lld", (long long) timeDiff);
    char *q = add(add(start("preLogin"), "type", t), "timeDiff", diff);
    q = add(q, "params", p);
    jstring r = seal(env, a, s, q, 0);
    free(a); free(s); free(t); free(p); free(q);
    return r;
}

JNIEXPORT jstring JNICALL FN(cinetw)(JNIEnv *env, jclass c, jobject context, jstring appKey, jstring appSecret,
                                     jstring accessCode, jstring accessSign, jint mode, jlong timeDiff, jstring params) {
    char *a = dupstr(env, appKey), *s = dupstr(env, appSecret), *ac = dupstr(env, accessCode),
         *as = dupstr(env, accessSign), *p = dupstr(env, params);
    char diff[32], m[16];
    snprintf(diff, sizeof diff, "%lld", (long long) timeDiff);
    snprintf(m, sizeof m, "%d", (int) mode);
    char *q = add(add(add(start("login"), "accessCode", ac), "accessSign", as), "mode", m);
    q = add(add(q, "timeDiff", diff), "params", p);
    jstring r = seal(env, a, s, q, 1);
    free(a); free(s); free(ac); free(as); free(p); free(q);
    return r;
}

JNIEXPORT jstring JNICALL FN(hsstsfcd)(JNIEnv *env, jclass c, jstring appKey, jstring secret, jstring token,
                                       jstring pValue) {
    char *a = dupstr(env, appKey), *s = dupstr(env, secret), *t = dupstr(env, token), *v = dupstr(env, pValue);
    char *q = add(add(start("hasSetSafeCode"), "accessToken", t), "pValue", v);
    jstring r = seal(env, a, s, q, 0);
    free(a); free(s); free(t); free(v); free(q);
    return r;
}

JNIEXPORT jstring JNICALL FN(cksfcd)(JNIEnv *env, jclass c, jstring appKey, jstring secret, jstring token,
                                     jstring pValue, jstring code) {
    char *a = dupstr(env, appKey), *s = dupstr(env, secret), *t = dupstr(env, token), *v = dupstr(env, pValue),
         *x = dupstr(env, code);
    char *q = add(add(add(start("checkSafeCode"), "accessToken", t), "pValue", v), "code", x);
    jstring r = seal(env, a, s, q, 0);
    free(a); free(s); free(t); free(v); free(x); free(q);
    return r;
}

JNIEXPORT jstring JNICALL FN(stupsfcd)(JNIEnv *env, jclass c, jstring appKey, jstring secret, jstring token,
                                       jstring pValue, jstring oldCode, jstring newCode, jstring smsCode) {
    char *a = dupstr(env, appKey), *s = dupstr(env, secret), *t = dupstr(env, token), *v = dupstr(env, pValue),
         *o = dupstr(env, oldCode), *n = dupstr(env, newCode), *m = dupstr(env, smsCode);
    char *q = add(add(add(start("setUpSafeCode"), "accessToken", t), "pValue", v), "oldCode", o);
    q = add(add(q, "newCode", n), "smsCode", m);
    jstring r = seal(env, a, s, q, 0);
    free(a); free(s); free(t); free(v); free(o); free(n); free(m); free(q);
    return r;
}

/* the address of the account's login box page for the access token */
JNIEXPORT jstring JNICALL FN(gtlibxpg)(JNIEnv *env, jclass c, jstring appKey, jstring secret, jstring token) {
    char *a = dupstr(env, appKey), *t = dupstr(env, token);
    char *ea = url_enc(a), *et = url_enc(t);
    size_t n = strlen(ea) + strlen(et) + 96;
    char *url = malloc(n);
    snprintf(url, n, "http://account.example/sdk/wap/loginBox.do?appId=%s&accessToken=%s", ea, et);
    jstring r = str(env, url);
    free(a); free(t); free(ea); free(et); free(url);
    return r;
}

static jstring generic(JNIEnv *env, const char *api, jstring appKey, jstring secret, jstring f1, jstring f2,
                       jstring f3) {
    char *a = dupstr(env, appKey), *s = dupstr(env, secret), *x = dupstr(env, f1), *y = dupstr(env, f2),
         *z = dupstr(env, f3);
    char *q = add(add(add(start(api), "a", x), "b", y), "c", z);
    jstring r = seal(env, a, s, q, 0);
    free(a); free(s); free(x); free(y); free(z); free(q);
    return r;
}

JNIEXPORT jstring JNICALL FN(dnepmo)(JNIEnv *env, jclass c, jobject context, jstring version, jstring partner,
                                     jstring appKey, jlong timestamp, jstring data) {
    return generic(env, "dnepmo", appKey, partner, version, data, NULL);
}

JNIEXPORT jstring JNICALL FN(cgtusl)(JNIEnv *env, jclass c, jstring reserved, jstring carrier, jstring appId,
                                     jstring appKey, jstring version, jlong times, jstring appSecret, jstring param) {
    return generic(env, "cgtusl", appKey, appSecret, carrier, version, param);
}

JNIEXPORT jstring JNICALL FN(gtupres)(JNIEnv *env, jclass c, jstring carrier, jstring appId, jstring appKey,
                                      jstring version, jstring url, jlong times, jstring reserved, jstring param) {
    return generic(env, "gtupres", appKey, appId, carrier, url, param);
}

JNIEXPORT jstring JNICALL FN(cemppmul)(JNIEnv *env, jclass c) {
    return str(env, ACCOUNT_HOST);
}

JNIEXPORT jstring JNICALL FN(gtdomContent)(JNIEnv *env, jclass c) {
    return str(env, ACCOUNT_HOST);
}

JNIEXPORT jstring JNICALL FN(gtpubKy)(JNIEnv *env, jclass c) {
    return str(env, PUBLIC_KEY);
}

JNIEXPORT jstring JNICALL FN(gtdomKey)(JNIEnv *env, jclass c) {
    return str(env, LOG_KEY);
}
