/*
 * Handles Xiaomi push SDK callbacks. When the SDK reports a successful "register" command, the
 * registration id is saved in the "legal_sp_info" preferences. The top activity is then used to
 * subscribe to the "alluser" topic and to set the stored user id as alias, and a push event is
 * reported. Notifications that arrive while the app is in the foreground are forwarded to
 * PushManager; the other callbacks only log.
 */
package com.evtanix.legaladvice.push.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.legaladvice.push.util.PushManager;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiPush";

    private void onMiRegIdReceived() {
        // Subscribing and aliasing need a live Activity; if none is on the stack, both are skipped
        // and nothing here retries them.
        Activity activity = ActivityStack.getTopActivity();
        if (activity != null) {
            MiPushClient.subscribe(activity, "alluser", null);
            String userId = SpHelper.getString("legal_sp_info", "user_id");
            // 设置用户标识,方便给特定人推送
            if (!TextUtils.isEmpty(userId)) {
                // Skipped when the stored user id is null or empty.
                MiPushClient.setAlias(activity, userId, null);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.error(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // A command result without arguments carries no registration id, so it is ignored.
        if (arguments == null) {
            return;
        }
        String command = miPushCommandMessage.getCommand();
        // Only a register result with exactly one argument, the registration id, is handled; other
        // commands and argument counts have no effect.
        if (arguments.size() == 1 && "register".equals(command)) {
            String regId = arguments.get(0);
            // Stored before subscribing and reporting, so those steps run with the new id already
            // saved.
            SpHelper.putString("legal_sp_info", "mi_reg_id", regId);
            onMiRegIdReceived();
            PushUtils.reportPushEvent();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger.error(TAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());
        // Arrivals while the app is in the background are not forwarded from here; foreground ones
        // reach PushManager with the raw content string.
        if (ActivityStack.isAppInForeground()) {
            String content = miPushMessage.getContent();
            PushManager.getInstance().handleXiaomiMessage(context, content);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.error(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Logger.error(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.error(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
    }
}
