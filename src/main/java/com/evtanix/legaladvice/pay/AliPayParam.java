/*
 * Immutable holder for the nine string fields of an Alipay order request. The constructor sets
 * each field once, and getters are the only way to read them.
 */
package com.evtanix.legaladvice.pay;

import androidx.annotation.Keep;

@Keep
public final class AliPayParam {
    private final String app_id;
    private final String biz_content;
    private final String charset;
    private final String method;
    private final String notify_url;
    private final String sign;
    private final String sign_type;
    private final String timestamp;
    private final String version;


    /**
     * The parameter order differs from the field order (charset comes first, notify_url last), so
     * arguments must follow this signature. Nothing is checked or defaulted, so a null argument
     * stays a null field.
     */
    public AliPayParam(String charset, String biz_content, String method, String sign, String version, String app_id, String sign_type, String timestamp, String notify_url) {
        this.charset = charset;
        this.biz_content = biz_content;
        this.method = method;
        this.sign = sign;
        this.version = version;
        this.app_id = app_id;
        this.sign_type = sign_type;
        this.timestamp = timestamp;
        this.notify_url = notify_url;
    }


    public final String getApp_id() {
        return app_id;
    }

    public final String getBiz_content() {
        return biz_content;
    }

    public final String getCharset() {
        return charset;
    }

    public final String getMethod() {
        return method;
    }

    public final String getNotify_url() {
        return notify_url;
    }

    public final String getSign() {
        return sign;
    }

    public final String getSign_type() {
        return sign_type;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final String getVersion() {
        return version;
    }

}
