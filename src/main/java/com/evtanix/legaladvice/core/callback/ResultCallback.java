package com.evtanix.legaladvice.core.callback;

import androidx.annotation.Nullable;

/**
 * Result of one asynchronous job: onStart first, then either onSuccess or onFailure.
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T data);

    void onFailure(int code, @Nullable String msg, @Nullable Throwable throwable);
}
