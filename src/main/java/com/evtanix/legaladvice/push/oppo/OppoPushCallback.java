/*
 * Receives result codes from the HeyTap push client and logs each one under the "YQPushManager"
 * tag. One method keeps state: on success it stores the registration id in shared preferences and
 * reports a push event through PushUtils. A code of 0 counts as success throughout, and the two
 * status checks also need status 0.
 */
package com.evtanix.legaladvice.push.oppo;

import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import kotlin.jvm.internal.Intrinsics;

public final class OppoPushCallback implements d.h.b.a.b.a {
    public OppoPushCallback() {
    }

    private final void logResult(String tag, String msg) {
        // Tag and message are joined with no separator, e.g. "SetPushTime" + "code=0,result:ok"
        // logs "SetPushTimecode=0,result:ok".
        Logger.debug("YQPushManager", Intrinsics.stringPlus(tag, msg));
    }

    @Override
    public void a(int code) {
        if (code == 0) {
            this.logResult("注销成功", Intrinsics.stringPlus("code=", code));
        } else {
            this.logResult("注销失败", Intrinsics.stringPlus("code=", code));
        }

    }

    @Override
    public void b(int code, String result) {
        this.logResult("SetPushTime", "code=" + code + ",result:" + result);
    }

    @Override
    public void c(int code, int status) {
        if (code == 0 && status == 0) {
            this.logResult("通知状态正常", "code=" + code + ",status=" + status);
        } else {
            this.logResult("通知状态错误", "code=" + code + ",status=" + status);
        }

    }

    @Override
    public void d(int code, int status) {
        if (code == 0 && status == 0) {
            this.logResult("Push状态正常", "code=" + code + ",status=" + status);
        } else {
            this.logResult("Push状态错误", "code=" + code + ",status=" + status);
        }

    }

    @Override
    public void e(int code, String regId) {
        if (code == 0) {
            // Writes only when the stored id differs. areEqual is null-safe, so a missing stored
            // value on first run also triggers the write.
            if (!Intrinsics.areEqual(SpHelper.getString("legal_sp_info", "oppo_reg_id"), regId)) {
                SpHelper.putString("legal_sp_info", "oppo_reg_id", regId);
            }

            // Runs on every success, even when the id was already stored.
            PushUtils.INSTANCE.reportPushEvent();
            this.logResult("注册成功", Intrinsics.stringPlus("registerId:", regId));
        } else {
            // On failure, regId is logged as the message text and nothing is stored.
            this.logResult("注册失败", "code=" + code + ",msg=" + regId);
        }

    }

    @Override
    public void onError(int code, String message) {
        this.logResult("onError", "onError code : " + code + "   message : " + message);
    }
}
