/*
 * Data callback for the user's grade. onData stores the GradeInfo in UserSession, persists its
 * grade string under "gradeinfo_grade" so getGrade can answer when memory is empty, then runs the
 * callback. onStart runs the callback early when a grade is already cached, so it may fire twice.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class GradeInfoCallback extends DataCallback<GradeInfo> {
    final Function0<Unit> callback;


    @Override
    protected void onData(JSONObject object, GradeInfo info) {
        if (info != null) {
            Function0<Unit> callback = this.callback;
            UserSession.INSTANCE.setGradeInfo(info);
            GradeInfo grade = UserSession.INSTANCE.getGradeInfo();
            if (grade != null) {
                String gradeValue = grade.getGrade();
                // A null grade string leaves the previously persisted value in place.
                if (gradeValue != null) {
                    SpHelper.putString("legal_sp_info", "gradeinfo_grade", gradeValue);
                }
            }

            if (callback != null) {
                callback.invoke();
            }
        }
    }

    @Override
    public void onStart() {
        Function0<Unit> callback;
        boolean hasGrade;
        super.onStart();
        hasGrade = UserSession.INSTANCE.getGradeInfo() != null;
        if (hasGrade) {
            callback = this.callback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    GradeInfoCallback(Function0<Unit> callback) {
        super();
        this.callback = callback;
    }
}
