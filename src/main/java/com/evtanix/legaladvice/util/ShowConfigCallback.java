/*
 * Data callback for the initUser response that fills ShowConfig. onData logs a new-user exposure
 * event when the response flags a new user. It then walks the entry list and, for each entry whose
 * show is TRUE, copies that entry's fields into ShowConfig according to its key. onFinish runs the
 * caller's callback after the base class's handling, whether or not any entry was applied.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.UserShowConfig;
import com.evtanix.legaladvice.bean.UserShowConfigInfo;
import com.evtanix.legaladvice.callback.DataCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class ShowConfigCallback extends DataCallback<UserShowConfig> {
    final Function0<Unit> callback;

    @Override
    protected void onFinish() {
        // The base class runs first, then the callback, which may be null.
        super.onFinish();
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }

    }
    @Override
    protected void onData(JSONObject object, UserShowConfig config) {
        int index = 0;
        boolean isNewUser;
        // A null config, like a null or FALSE newUser, counts as not new.
        if (config == null) {
            isNewUser = false;
        } else {
            Boolean newUser = config.getNewUser();
            isNewUser = Intrinsics.areEqual(newUser, Boolean.TRUE);
        }
        // Boolean有三个状态：真假null
        if (isNewUser) {
            // Logged on every response that flags a new user.
            EventLogger.logExposure("Fazhi_da_fazhiCommu_newUser_exposure", null, 2, null);
        }

        if (config != null) {
            List<UserShowConfigInfo> list = config.getList();
            if (list != null && !list.isEmpty()) {
                // Indices 0 through lastIndex are visited in order and the method returns after
                // the last. For example, three entries are visited at 0, 1 and 2, and it returns
                // when nextIndex reaches 3.
                int lastIndex = list.size() - 1;
                if (lastIndex >= 0) {
                    while (true) {
                        int nextIndex = index + 1;
                        Boolean show = list.get(index).getShow();
                        // Entries with show null or FALSE, or a null key, are skipped and keep the
                        // reset defaults; unknown keys are ignored.
                        if (Intrinsics.areEqual(show, Boolean.TRUE)) {
                            String key = list.get(index).getKey();
                            if (key != null) {
                                // If two shown entries share a key, the later one overwrites the
                                // earlier.
                                switch (key) {
                                    case "NEW_USER_SVIP_V2":
                                        ShowConfig.INSTANCE.setShowNewUserSvip(true);
                                        ShowConfig.INSTANCE.setNewUserSvipBg(list.get(index).getBg());
                                        break;
                                    case "ADVERTISEMENT":
                                        ShowConfig.INSTANCE.setShowAdvertisement(true);
                                        ShowConfig.INSTANCE.setAdBg(list.get(index).getBg());
                                        ShowConfig.INSTANCE.setAdCount(list.get(index).getCount());
                                        ShowConfig.INSTANCE.setAdInterval(list.get(index).getInterval());
                                        ShowConfig.INSTANCE.setAdSchemeUrl(list.get(index).getSchemeUrl());
                                        ShowConfig.INSTANCE.setAdId(list.get(index).getId());
                                        // Only tracking is normalised; the other ad fields are
                                        // stored as returned, nulls included.
                                        String tracking = list.get(index).getTracking();
                                        if (tracking == null) {
                                            tracking = "";
                                        }
                                        ShowConfig.INSTANCE.setAdTracking(tracking);
                                        ShowConfig.INSTANCE.setAdDeadline(list.get(index).getDeadline());
                                        ShowConfig.INSTANCE.setCountDownFont(list.get(index).getCountDownFont());
                                        ShowConfig.INSTANCE.setCountDownBg(list.get(index).getCountDownBg());
                                        break;
                                    case "USER_INVITE_ANNIVERSARY":
                                        ShowConfig.INSTANCE.setShowInviteAnniversary(true);
                                        ShowConfig.INSTANCE.setInviteAnniversaryBg(list.get(index).getBg());
                                        break;
                                    case "NEW_USER_GIFT":
                                        ShowConfig.INSTANCE.setShowNewUserGift(true);
                                        ShowConfig.INSTANCE.setNewUserGiftBg(list.get(index).getBg());
                                        break;
                                    case "SET_IDENTITY":
                                        ShowConfig.INSTANCE.setShowSetIdentity(true);
                                        break;
                                    case "DOUBLE_11":
                                        ShowConfig.INSTANCE.setShowDouble11(true);
                                        ShowConfig.INSTANCE.setDouble11Bg(list.get(index).getBg());
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        if (nextIndex > lastIndex) {
                            return;
                        }

                        index = nextIndex;
                    }
                }
            }
        }
    }

    ShowConfigCallback(Function0<Unit> callback) {
        super();
        this.callback = callback;
    }
}
