/*
 * Single-method callback that receives a non-null ShareResult object.
 */
package com.evtanix.legaladvice.common.share;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.bean.share.ShareResult;

public interface ShareResultListener {
    void onShareResult(@NonNull ShareResult shareResult);
}
