/*
 * Data callback for the organisation grade. onData keeps the OrgGradeInfo in UserSession memory
 * only, then runs the callback. onStart runs the callback up front when an org grade is already
 * cached, so it can run twice; null data skips it.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.callback.DataCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class OrgGradeCallback extends DataCallback<OrgGradeInfo> {
    final Function0<Unit> callback;


    @Override
    protected void onData(JSONObject object, OrgGradeInfo info) {
        if (info != null) {
            Function0<Unit> callback = this.callback;

            // 缓存
            UserSession.INSTANCE.setOrgGradeInfo(info);
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    @Override
    public void onStart() {
        Function0<Unit> callback;
        boolean hasOrgGrade;
        super.onStart();
        OrgGradeInfo orgGradeInfo = UserSession.INSTANCE.getOrgGradeInfo();
        hasOrgGrade = orgGradeInfo!=null;
        if (hasOrgGrade) {
            callback = this.callback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    OrgGradeCallback(Function0<Unit> callback) {
        super();
        this.callback = callback;
    }
}
