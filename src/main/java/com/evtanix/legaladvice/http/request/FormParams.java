/*
 * Collects request parameters in a TreeMap ordered by String.compareTo. Entries therefore come out
 * sorted by key, and a repeated key keeps its last value. addParamRaw stores a null or empty value
 * as "", while addParam drops it. Both ignore null or empty keys, which keeps null out of the
 * comparator.
 */
package com.evtanix.legaladvice.http.request;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FormParams {

    private static final Comparator<String> NATURAL_ORDER = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // The comparison is case-sensitive, so "B" sorts before "a".
            return o1.compareTo(o2);
        }
    };

    private final RequestConfig config;
    private final Map<String, String> params;

    public FormParams(RequestConfig config) {
        // With a null config, the raw JSON preset is used.
        this.config = config == null ? RequestConfig.getRawJsonConfig() : config;
        this.params = new TreeMap<>(NATURAL_ORDER);
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return params.entrySet();
    }

    public void verifyGetMode() {
        if (config.parseMode == 2) {
        }
    }

    public void verifyPostMode() {
        if (config.parseMode == 2) {
        }
    }

    public void addParamRaw(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null value becomes an empty string, so the key still appears, as in "name=".
        String valueStr = value == null ? "" : value.toString();
        params.put(key, valueStr);
    }

    public void addParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            return;
        }
        String valueStr = value.toString();
        // A value whose toString is empty is skipped as well, for example an empty StringBuilder.
        if (!TextUtils.isEmpty(valueStr)) {
            params.put(key, valueStr);
        }
    }

    public void verifyFormMode() {
        if (config.parseMode == 2) {
        }
    }
}
