package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;

/** Remembers, per app key, the account that last signed in and the openId it was given. */
public final class AccountStorage {

    private AccountStorage() {
    }

    public static void saveAccount(Context context, String openId, String appKey) {
        if (!TextUtils.isEmpty(openId)) {
            SharedPrefs.putString(context, "key_account_" + appKey, openId);
        }
    }

    public static void saveOpenId(Context context, String openId, String appKey) {
        if (!TextUtils.isEmpty(openId)) {
            SharedPrefs.putString(context, "key_openid_" + appKey, openId);
        }
    }
}
