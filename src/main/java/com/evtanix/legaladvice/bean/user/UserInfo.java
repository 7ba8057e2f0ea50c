/*
 * Mutable holder for a user's account, nickname, audit_nickname, avatar URL and sex. It has no
 * constructor, so every field stays null until its setter runs, and the getters return the last
 * value set without checks.
 */
package com.evtanix.legaladvice.bean.user;

import androidx.annotation.Keep;

@Keep
public final class UserInfo {
    private String account;
    private String audit_nickname;
    private String nickname;
    private String avatarUrl;
    /**
     * Boxed so that an unset value stays null instead of defaulting to 0.
     */
    private Integer sex;

    public final String getAccount() {
        return this.account;
    }

    public final String getAudit_nickname() {
        return this.audit_nickname;
    }

    public final String getAvatarUrl() {
        return this.avatarUrl;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final Integer getSex() {
        return this.sex;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final void setAudit_nickname(String audit_nickname) {
        this.audit_nickname = audit_nickname;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setSex(Integer sex) {
        this.sex = sex;
    }
}
