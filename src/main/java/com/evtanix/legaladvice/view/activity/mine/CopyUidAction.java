/*
 * Copies the id from UserSession.getUserId() to the clipboard through AppUtils2, with a notice
 * that the UID was copied. The single stateless INSTANCE is reused as a one-argument click action.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.view.View;

import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.UserSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CopyUidAction extends Lambda<Unit> implements Function1<View, Unit> {
    public static final CopyUidAction INSTANCE = new CopyUidAction();

    CopyUidAction() {
        super(1);
    }

    public final void copyUid(View view) {
        // The view is only null-checked, and the copied value never depends on which view was
        // tapped.
        Intrinsics.checkNotNullParameter(view, "it");
        AppUtils2.copyToClipboard(UserSession.getUserId(), "UID已复制到剪切板");
    }

    @Override
    public Unit invoke(View view) {
        copyUid(view);
        return Unit.INSTANCE;
    }
}
