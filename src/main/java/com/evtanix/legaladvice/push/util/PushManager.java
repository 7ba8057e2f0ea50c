/*
 * Dispatches push handling across phone vendors. connectPushChannel runs the vendor SDK setup,
 * creates two notification channels, then registers with one vendor service checked in order:
 * Huawei-only, Honor, Xiaomi, Oppo, Vivo. The handle*Message methods parse a payload string
 * through PushUtils into a LaPushModel, and showNotification builds a notification that opens
 * SplashActivity carrying the push info. One instance is shared, created lazily through Companion
 * and PushManagerFactory.
 */
package com.evtanix.legaladvice.push.util;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.push.huawei.HuaweiPushManager;
import com.evtanix.legaladvice.push.huawei.HonorPushManager;
import com.evtanix.legaladvice.push.model.HuaweiPushChannelInfo;
import com.evtanix.legaladvice.push.model.LaPushInfoModel;
import com.evtanix.legaladvice.push.model.LaPushModel;
import com.evtanix.legaladvice.push.oppo.OppoNotificationChannels;
import com.evtanix.legaladvice.push.oppo.OppoPushCallback;
import com.evtanix.legaladvice.push.vivo.VivoPushManager;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.view.activity.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import pushsdk.oppo.client.api.OppoPushClient;

public final class PushManager {

    public static final Companion companion = new Companion(null);
    /**
     * Passed to setVibrate, which reads alternating off and on durations in milliseconds, starting
     * with the delay before the first buzz.
     */
    private static final long[] vibratePattern = {50L, 100L, 50L, 20L, 200L, 100L, 50L, 20L};

    /**
     * Built on the first getValue by PushManagerFactory; Kotlin's default lazy is synchronized, so
     * only one PushManager is created.
     */
    private static final Lazy<PushManager> lazyInstance = LazyKt.lazy(PushManagerFactory.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        /**
         * This marker-taking constructor only delegates to the private one, and the companion
         * field uses it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PushManager getInstance() {
            return getLazyInstance().getValue();
        }
    }

    public static final Lazy<PushManager> getLazyInstance() {
        return lazyInstance;
    }
    /**
     * Returns "push" unless channel info is present, the device is supported and importance is
     * exactly "IMPORTANCE_MIN"; for example "IMPORTANCE_LOW" still gives "push". Both ids match
     * channels made in createNotificationChannels.
     */
    private String getChannelId(HuaweiPushChannelInfo pushChannelInfo) {
        String channelId = "push";
        if (pushChannelInfo != null &&
                AppUtils.isSupportedDevice() &&
                pushChannelInfo.getImportance() != null &&
                Intrinsics.areEqual("IMPORTANCE_MIN",  pushChannelInfo.getImportance())) {
            channelId = "push_min_importance";
        }
        return channelId;
    }

    /**
     * Only Huawei-only and Oppo ROMs need a setup step here; the other vendors are handled
     * entirely in connectPushChannel.
     */
    private void initPushSdk(Context context) {
        if (AppUtils.isHuaweiOnly()) {
            HuaweiPushManager.getInstance().init(context);
        } else if (AppUtils.isOppoRom()) {
            OppoPushClient.init(context, true);
            // The Oppo answer channel is created only on API 26 and above, where notification
            // channels exist.
            if (Build.VERSION.SDK_INT >= 26) {
                OppoNotificationChannels.createAnswerChannel();
            }
        }
    }

    /**
     * A category is set only on supported devices and only when it is non-empty.
     */
    private void applyCategory(HuaweiPushChannelInfo pushChannelInfo, NotificationCompat.Builder builder) {
        if (pushChannelInfo != null && AppUtils.isSupportedDevice()) {
            String category = pushChannelInfo.getCategory();
            if (!TextUtils.isEmpty(category)) {
                builder.setCategory(category);
            }
        }
    }

    public void handlePushModel(Context context, LaPushModel pushModel) {
        if (pushModel != null) {
            showNotification(pushModel, context);
        }
    }

    /**
     * initPushSdk must run first, because HuaweiPushManager.requestTokenAsync does nothing until
     * init has stored a context.
     */
    public void connectPushChannel(Context context) {
        Logger.debug("YQPushManager", "connectPushChannel");
        if (context != null) {
            initPushSdk(context);
            createNotificationChannels(context);
            // The first matching branch wins, so each device registers with at most one service.
            // An Oppo ROM without push support falls through to the Vivo check.
            if (AppUtils.isHuaweiOnly()) {
                HuaweiPushManager.getInstance().requestTokenAsync();
            } else if (AppUtils.isHonorDevice()) {
                HonorPushManager.connectHonorPush();
            } else if (AppUtils.isXiaomiRom()) {
                MiPushClient.registerPush(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
            } else if (AppUtils.isOppoRom() && OppoPushClient.isSupportPush(context)) {
                OppoPushClient.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OppoPushCallback());
            } else if (AppUtils.isVivoRom()) {
                if (VivoPushManager.isSupported()) {
                    VivoPushManager.turnOnPushAndRegister();
                }
            }
        }
    }

    /**
     * The three handlers differ only in log tag and level; if parsing yields null, handlePushModel
     * skips it and nothing is shown.
     */
    public void handleHuaweiMessage(Context context, String str) {
        Logger.error("YQPushManager", "HUAWEI PUSH : " + str);
        handlePushModel(context, PushUtils.INSTANCE.parsePushModel(str));
    }

    public void handleHonorMessage(Context context, String str) {
        Logger.debug("YQPushManager", "HONOR PUSH : " + str);
        handlePushModel(context, PushUtils.INSTANCE.parsePushModel(str));
    }

    public void handleXiaomiMessage(Context context, String str) {
        Logger.debug("YQPushManager", "XiaoMi PUSH : " + str);
        handlePushModel(context, PushUtils.INSTANCE.parsePushModel(str));
    }

    @SuppressLint("WrongConstant")
    public final void createNotificationChannels(Context context) {
        if (context != null
                && Build.VERSION.SDK_INT >= 26) {
            Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationManager notificationManager =
                    service instanceof NotificationManager
                            ? (NotificationManager) service
                            : null;

            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel("push", "通知", 3);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel("push_min_importance", "静默通知", 1);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Nothing is shown when notifications are disabled or context is null.
     */
    public void showNotification(LaPushModel pushModel, Context context) {
        Logger.debug("YQPushManager", "showNotification: ");
        if (PushUtils.INSTANCE.areNotificationsEnabled(context)) {
            if (context != null) {
                // The default id is the current time in milliseconds cut to int. A numeric mId
                // replaces it: mId "42" gives id 42.0, so the notification id and request code are
                // 42, and a later push with the same mId replaces both the notification and its
                // PendingIntent.
                double id = (double) (int) System.currentTimeMillis();
                if (AppUtils.isNumeric(pushModel == null ? null : pushModel.getmId())) {
                    id = pushModel == null || pushModel.getmId() == null ? 0.0 : Double.parseDouble(pushModel.getmId());
                }
                LaPushInfoModel pushInfoModel = (pushModel == null) ? null : pushModel.getYqPushInfoModel();
                Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationManager notificationManager =
                        service instanceof NotificationManager
                                ? (NotificationManager) service
                                : null;

                // With no push info model, the default "push" channel is used.
                NotificationCompat.Builder mBuilder =
                        pushInfoModel != null
                                ? new NotificationCompat.Builder(context,
                                    getChannelId(pushInfoModel.gethuaweiPushChannelInfo()))

                                : new NotificationCompat.Builder(context, "push");

                mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(pushModel == null ? null : pushModel.getmContent())
                        .setAutoCancel(true)
                        .setDefaults(5)
                        .setVibrate(vibratePattern);

                if (pushInfoModel != null) {
                    applyCategory(pushInfoModel.gethuaweiPushChannelInfo(), mBuilder);
                }

                Intent intent = new Intent(context, SplashActivity.class);
                Bundle bundle = new Bundle();
                // The ACCESS marker and the info model, which may be null, travel to
                // SplashActivity as extras.
                bundle.putString("ACCESS", "PUSH");
                bundle.putSerializable("LA_PUSH_INFO_MODEL", pushInfoModel);
                intent.putExtras(bundle);
                // Needed because context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The request code comes from the same id, so pushes with different ids keep
                // separate intents.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        (int) id, intent, 67108864 | 134217728);
                // The notification is posted only when a content intent exists, so it is never
                // shown without a tap target.
                if (pendingIntent != null) {
                    mBuilder.setContentIntent(pendingIntent);
                    if (notificationManager != null) {
                        notificationManager.notify((int) id, mBuilder.build());
                    }
                }
            }
        }
    }

    public static final PushManager getInstance() {
        return companion.getInstance();
    }
}
