/*
 * Registers an Android notification channel through a singleton whose public static entry point
 * builds the channel's id, name and description and hands them to private helpers. Every path
 * needs API 26, the level where NotificationChannel exists.
 */
package com.evtanix.legaladvice.push.oppo;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.annotation.RequiresApi;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ViewUtils;

public final class OppoNotificationChannels {
    public static final OppoNotificationChannels INSTANCE = new OppoNotificationChannels();

    private OppoNotificationChannels() {
    }

    @RequiresApi(26)
    private final void createChannel(String id, String name, String description) {
        // Importance 4 equals NotificationManager.IMPORTANCE_HIGH.
        createChannelWithImportance(id, name, description, 4);
    }

    @RequiresApi(26)
    private final void createChannelWithImportance(String id, String name, String description, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setDescription(description);
        // If the application object isn't available, the channel is silently not created and
        // nothing retries it.
        Application application = LegalApplication.Companion.getApplication();
        NotificationManager notificationManager = application == null ? null : application.getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }

    }

    @RequiresApi(26)
    public static final void createAnswerChannel() {
        OppoNotificationChannels channels = INSTANCE;
        // The id and name are fixed literals, while the description comes from string resources.
        String channelId = "channel2";
        String channelName = "结果通知";
        String channelDescription = ViewUtils.getString(R.string.oppo_push_channel_answer);
        channels.createChannel(channelId, channelName, channelDescription);
    }
}
