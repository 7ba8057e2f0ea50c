/*
 * Holds one entry of a role dialog: a flag telling organisation from person, a selection state
 * that may be null, and the user and organisation records it carries. Every field can be changed
 * through its setter.
 */
package com.evtanix.legaladvice.bean.user;

import androidx.annotation.Keep;

@Keep
public final class RoleDialogInfo {

    /**
     * 是否角色 org：组织 user：个人
     */
    private boolean isOrg;
    /**
     * 是否选中
     */
    private Boolean isCheck;

    private UserInfo user;
    private OrgRoleInfo org;

    public RoleDialogInfo(boolean isOrg, Boolean isCheck, UserInfo user, OrgRoleInfo org) {
        this.isOrg = isOrg;
        this.isCheck = isCheck;
        this.user = user;
        this.org = org;
    }

    public final OrgRoleInfo getOrg() {
        return this.org;
    }

    public final UserInfo getUser() {
        return this.user;
    }

    public final Boolean isCheck() {
        return this.isCheck;
    }

    public final boolean isOrg() {
        return this.isOrg;
    }

    public final void setCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Shares the name setOrg with the overload below but sets the isOrg flag. A null argument
     * always resolves to the OrgRoleInfo overload.
     */
    public final void setOrg(boolean isOrg) {
        this.isOrg = isOrg;
    }

    public final void setUser(UserInfo user) {
        this.user = user;
    }

    public final void setOrg(OrgRoleInfo org) {
        this.org = org;
    }
}
