/*
 * Single-method callback that is handed a non-null string result.
 */
package com.evtanix.legaladvice.common.wxmini;

import androidx.annotation.NonNull;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    void onResult(@NonNull String result);
}
