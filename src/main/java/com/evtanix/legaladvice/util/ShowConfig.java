/*
 * Process-wide holder for server-driven display switches: flags and backgrounds for several
 * promotional entries, plus one advertisement's count, interval, id, scheme URL, tracking,
 * deadline and countdown styling. All state sits in static fields behind the INSTANCE singleton,
 * so every reader sees the last values written. fetchShowConfig resets everything to defaults,
 * then starts the initUser request with a ShowConfigCallback, which sets fields for each entry the
 * server marks as shown and runs the caller's callback from its onFinish.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.callback.LegalApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowConfig {
    private static boolean showNewUserSvip;
    private static String newUserSvipBg = "";
    private static boolean showNewUserGift;
    private static String newUserGiftBg = "";
    private static boolean showInviteAnniversary;
    private static String inviteAnniversaryBg = "";
    private static boolean showDouble11;
    private static String double11Bg = "";
    private static boolean showSetIdentity;
    private static boolean showAdvertisement;
    /**
     * Null until the first reset, after which it starts as "".
     */
    private static String adBg;
    /**
     * Boxed, so a null passed to setAdCount or setAdInterval is kept, and unboxing that getter
     * result throws.
     */
    private static Integer adCount = 0;
    private static Integer adInterval = 0;
    private static String adId;
    private static String adSchemeUrl;
    /**
     * ShowConfigCallback replaces a null tracking value with "" before storing it.
     */
    private static String tracking = "";
    private static String adDeadline;
    private static String countDownFont;
    private static String countDownBg;

    /**
     * Created in the static initializer; the methods touch only static fields.
     */
    public static final ShowConfig INSTANCE;
    private ShowConfig(){}

    public final boolean isShowNewUserSvip() {
        return showNewUserSvip;
    }

    public final String getNewUserSvipBg() {
        return newUserSvipBg;
    }

    public final boolean isShowNewUserGift() {
        return showNewUserGift;
    }

    public final String getNewUserGiftBg() {
        return newUserGiftBg;
    }

    public final boolean isShowInviteAnniversary() {
        return showInviteAnniversary;
    }

    public final String getInviteAnniversaryBg() {
        return inviteAnniversaryBg;
    }

    public final boolean isShowSetIdentity() {
        return showSetIdentity;
    }

    public final boolean isShowAdvertisement() {
        return showAdvertisement;
    }

    public final String getAdBg() {
        return adBg;
    }

    public final Integer getAdCount() {
        return adCount;
    }

    public final Integer getAdInterval() {
        return adInterval;
    }

    public final String getAdId() {
        return adId;
    }

    public final String getAdSchemeUrl() {
        return adSchemeUrl;
    }

    public final String getAdTracking() {
        return tracking;
    }

    public final String getAdDeadline() {
        return adDeadline;
    }

    public final String getCountDownFont() {
        return countDownFont;
    }

    public final String getCountDownBg() {
        return countDownBg;
    }

    public final void setShowNewUserSvip(boolean value) {
        showNewUserSvip = value;
    }

    public final void setNewUserSvipBg(String value) {
        newUserSvipBg = value;
    }

    public final void setShowNewUserGift(boolean value) {
        showNewUserGift = value;
    }

    public final void setNewUserGiftBg(String value) {
        newUserGiftBg = value;
    }

    public final void setShowInviteAnniversary(boolean value) {
        showInviteAnniversary = value;
    }

    public final void setInviteAnniversaryBg(String value) {
        inviteAnniversaryBg = value;
    }

    public final void setShowDouble11(boolean value) {
        showDouble11 = value;
    }

    public final void setDouble11Bg(String value) {
        double11Bg = value;
    }

    public final void setShowSetIdentity(boolean value) {
        showSetIdentity = value;
    }

    public final void setShowAdvertisement(boolean value) {
        showAdvertisement = value;
    }

    public final void setAdBg(String value) {
        adBg = value;
    }

    public final void setAdCount(Integer value) {
        adCount = value;
    }

    public final void setAdInterval(Integer value) {
        adInterval = value;
    }

    public final void setAdId(String value) {
        adId = value;
    }

    public final void setAdSchemeUrl(String value) {
        adSchemeUrl = value;
    }

    public final void setAdTracking(String value) {
        tracking = value;
    }

    public final void setAdDeadline(String value) {
        adDeadline = value;
    }

    public final void setCountDownFont(String value) {
        countDownFont = value;
    }

    public final void setCountDownBg(String value) {
        countDownBg = value;
    }


    /**
     * Runs on every fetch, so entries the server stops sending are switched off instead of
     * lingering from an earlier response. adBg goes to "" here, not null.
     */
    private final void reset() {
        showNewUserSvip = false;
        newUserSvipBg = "";
        showNewUserGift = false;
        newUserGiftBg = "";
        showInviteAnniversary = false;
        inviteAnniversaryBg = "";
        showDouble11 = false;
        double11Bg = "";
        showSetIdentity = false;
        showAdvertisement = false;
        adBg = "";
        adCount = 0;
        adInterval = 0;
        adId = null;
        adSchemeUrl = null;
        tracking = "";
        adDeadline = null;
        countDownFont = null;
        countDownBg = null;
    }


    /**
     * Because of the reset, readers during the request see every entry hidden; the callback runs
     * from ShowConfigCallback.onFinish.
     */
    public final void fetchShowConfig(Function0<Unit> callback) {
        reset();
        LegalApi api = LegalApi.getInstance();
        ShowConfigCallback showConfigCallback = new ShowConfigCallback(callback);
        api.initUser(showConfigCallback);
    }

    static {
        ShowConfig instance = new ShowConfig();
        INSTANCE = instance;
    }
}
