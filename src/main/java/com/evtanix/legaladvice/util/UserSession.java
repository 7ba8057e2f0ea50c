/*
 * Holds the logged-in user's data for the whole process in static fields behind the INSTANCE
 * singleton. The login user and organisation role are read lazily from SpHelper as JSON and
 * written back when set. User info, grade, org grade and base info live only in memory and are
 * filled by the request callbacks started from the fetch methods. refreshGrade picks the
 * organisation or the personal grade from the stored role.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.bean.user.LoginUser;
import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.common.prefs.SpHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 这里持有的信息是可以缓存的，用到的地方需要判断User / orgInfo是否为空
 */
public final class UserSession {
    private static LoginUser loginUser;
    /**
     * Written directly by the request callbacks, which create it in onStart when null; never
     * persisted.
     */
    public static UserInfo userInfo;
    private static OrgRoleInfo orgRoleInfo;
    private static GradeInfo gradeInfo;
    private static BaseUserInfo baseUserInfo;
    private static OrgGradeInfo orgGradeInfo;
    public static final UserSession INSTANCE = new UserSession();

    /**
     * Clears only the org role (memory and storage) and the org grade; the login user, user info,
     * grade and base info remain, unlike clearAll.
     */
    public static final void logout() {
        INSTANCE.setOrgRoleInfo(null);
        orgGradeInfo=null;
        Logger.logEvent(new ValueHolder(7));
    }

    // Account & account ID
    public static final String getAccount() {
        // Prefers userInfo's account and falls back to the login user's only when it is null; an
        // empty string is kept. Returns null when neither has one.
        String str=null;
        UserInfo info = UserSession.userInfo;
        if (info != null) {
            str = info.getAccount();
        }
        if (str == null) {
            LoginUser user = getLoginUser();
            if (user != null) {
                str = user.getAccount();
            }
        }
        return str;
    }

    public static final String getUserId() {
        LoginUser user = getLoginUser();
        return user == null ? null : user.getUserId();
    }

    public static final LoginUser getLoginUser() {
        // If the stored JSON yields null, the load repeats on every call until a user is set.
        if (loginUser == null) {
            loginUser = INSTANCE.loadLoginUser();
        }
        return loginUser;
    }

    // OrgRoleInfo
    public static final OrgRoleInfo getOrgRoleInfo() {
        // Same lazy load as getLoginUser, from the "orgrole" key.
        if (orgRoleInfo == null) {
            orgRoleInfo = INSTANCE.loadOrgRoleInfo();
        }
        return orgRoleInfo;
    }

    /**
     * getOrgInfo and getOrg_role_info are aliases.
     */
    public static final OrgRoleInfo getOrgInfo() {
        return getOrgRoleInfo();
    }

    public static final OrgRoleInfo getOrg_role_info() {
        return getOrgRoleInfo();
    }

    /** Clears the whole session (see clearAll). */
    public static final void clear() {
        INSTANCE.clearAll();
    }

    public static final void refreshPushAlias() {
        INSTANCE.bindPushAlias();
    }

    private UserSession() {
    }

    private final LoginUser loadLoginUser() {
        return JsonUtils.fromJson(
            SpHelper.getString(
                "legal_sp_info",
                "user"
            ),
            LoginUser.class
        );
    }

    private final OrgRoleInfo loadOrgRoleInfo() {
        return JsonUtils.fromJson(
            SpHelper.getString(
                "legal_sp_info",
                "orgrole"
            ),
            OrgRoleInfo.class
        );
    }

    private final void bindPushAlias() {
        LoginUser user = getLoginUser();
        // Skips when there is no user or the id is blank, "null" included.
        if (user != null && !AppUtils2.isBlankString(user.getUserId())) {
            EventLogger.setUserId(user.getUserId());
            PushUtils.INSTANCE.saveUserId(user.getUserId());
        }
    }

    private final void saveLoginUser(LoginUser user) {
        SpHelper.putString("legal_sp_info", "user", JsonUtils.toJson(user));
    }

    private final void saveOrgRoleInfo(OrgRoleInfo org) {
        SpHelper.putString(
            "legal_sp_info",
            "orgrole",
            JsonUtils.toJson(org)
        );
    }

    public final void setOrgRoleInfo(OrgRoleInfo info) {
        orgRoleInfo = info;
        saveOrgRoleInfo(info);
    }

    public final void clearAll() {
        // Login user and org role go through their setters so the stored copies are overwritten
        // too; the other four fields are memory only.
        setLoginUser(null);
        userInfo = null;
        setOrgRoleInfo(null);
        gradeInfo = null;
        orgGradeInfo = null;
        baseUserInfo = null;
    }

    public final BaseUserInfo getBaseUserInfo() {
        return baseUserInfo;
    }

    public final BaseUserInfo getUser_role_info() {
        return baseUserInfo;
    }

    public final GradeInfo getGradeInfo() {
        return gradeInfo;
    }

    // fetch orgGrade or grade
    public final void refreshGrade(Function0<Unit> callback) {
        // With a stored org role, the org grade is fetched only when org_id is valid text. The
        // personal grade is not fetched even when the id is invalid, in which case the callback
        // never runs. result only marks that the org branch ran.
        OrgRoleInfo orgRoleInfo = getOrgRoleInfo();
        Unit result = null;
        if (orgRoleInfo != null) {
            String orgId = orgRoleInfo.getOrg_id();
            boolean hasOrgId = orgId != null && ViewUtils.isValidText(orgId);
            if (hasOrgId) {
                INSTANCE.fetchOrgGradeInfo(callback, orgRoleInfo.getOrg_id());
            }
            result = Unit.INSTANCE;
        }
        if (result == null) {
            INSTANCE.fetchGradeInfo(callback);
        }
    }

    public final OrgGradeInfo getOrgGradeInfo() {
        return orgGradeInfo;
    }

    public final void setBaseUserInfo(BaseUserInfo baseUser) {
        baseUserInfo = baseUser;
    }

    public final void setGradeInfo(GradeInfo grade) {
        gradeInfo = grade;
    }

    public final void setLoginUser(LoginUser user) {
        loginUser = user;
        saveLoginUser(user);
    }

    public final void setOrgGradeInfo(OrgGradeInfo info) {
        orgGradeInfo = info;
    }

    public final void fetchBaseUserInfo(Function1<? super BaseUserInfo, Unit> callback) {
        LegalApi.getInstance().queryBaseInfo(new BaseUserInfoCallback(callback));
    }

    public final String getGrade() {
        // Returns "" when logged out. Otherwise it returns the in-memory grade, or, if nothing is
        // in memory, the value persisted under "gradeinfo_grade"; either can be null.
        boolean notLoggedIn = !LoginHelper.isLoggedIn();
        if (notLoggedIn) {
            return "";
        } else {
            String grade = null;
            GradeInfo info = gradeInfo;
            if (info == null) {
                grade = SpHelper.getString("legal_sp_info", "gradeinfo_grade");
            } else {
                grade = info.getGrade();
            }
            return grade;
        }
    }

    public final void fetchAvatarUrl(Function1<? super String, Unit> callback) {
        LegalApi.getInstance().getAvatarUrl(new AvatarUrlCallback(callback));
    }

    public final void fetchAccountInfo() {
        LegalApi.getInstance().getIndex(new AccountCallback());
    }

    private final void fetchGradeInfo(Function0<Unit> callback) {
        // Both fetch helpers do nothing when logged out, so their callbacks never run then.
        boolean notLoggedIn = !LoginHelper.isLoggedIn();
        if (notLoggedIn) {
            return;
        } else {
            LegalApi.getInstance().getUserGrade(new GradeInfoCallback(callback));
        }
    }

    private final void fetchOrgGradeInfo(Function0<Unit> callback, String orgId) {
        boolean notLoggedIn = !LoginHelper.isLoggedIn();
        if (notLoggedIn) {
            return;
        } else {
            LegalApi.getInstance().getOrgInfo(new OrgGradeCallback(callback), orgId);
        }
    }
}
