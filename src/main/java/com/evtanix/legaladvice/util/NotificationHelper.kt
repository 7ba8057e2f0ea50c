/*
 * Wraps a Context to build notifications on the app's single channel. It uses the platform
 * Notification.Builder on Android O and later and NotificationCompat.Builder below that. Display
 * settings are held in fields set through chainable setters, and buildNotification reads them at
 * build time, so setters must be called before building. On API 26 and up the channel is created
 * when the helper is constructed, and the NotificationManager is looked up once and cached for
 * channel creation and cancelAll.
 */
package com.evtanix.legaladvice.util

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

class NotificationHelper(context: Context) : ContextWrapper(context) {

    companion object {

        /**
         * Channel ID passed to both builders on O and later; notifications posted with it rely on
         * the channel that createChannel registers.
         */
        const val CHANNEL_ID = "com.evtanix.legaladvice"
        const val CHANNEL_NAME = "应用更新"
    }

    private var notificationManager: NotificationManager? = null

    private var contentView: RemoteViews? = null
    private var contentIntent: PendingIntent? = null
    /**
     * Builder settings are read on each build; zero, empty and null values are skipped so the
     * builder's own defaults apply.
     */
    private var ongoing: Boolean = false
    private var onlyAlertOnce: Boolean = false
    /**
     * Flags ORed into Notification.flags after building, on top of the bits the builder already
     * set.
     */
    private var extraFlags: IntArray? = null
    private var priority: Int = 0
    private var ticker = ""
    private var whenTime: Long = 0
    private var sound: Uri? = null
    private var defaults: Int = 0
    private var vibratePattern: LongArray? = null

    init {
        // Notification channels exist only from API 26, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel()
        }
    }


    @TargetApi(value = Build.VERSION_CODES.O)
    private fun createChannel() {
        // Low importance, together with the null sound set below, keeps notifications on this
        // channel silent.
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW
        )
        // 是否绕过请勿打扰模式
        channel.canBypassDnd()
        // 闪光
        channel.enableLights(true)
        // 锁屏不显示通知
        channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        // 指定闪光是的灯光颜色
        channel.lightColor = Color.RED
        // 桌面launcher消数字
        channel.canShowBadge()
        // 获取系统通知响铃声音配置
        channel.audioAttributes
        // 获取通知渠道组
        channel.group
        // 设置可绕过，请勿打扰模式
        channel.setBypassDnd(true)
        // 设置静音
        channel.setSound(null, null)
        // 是否显示闪光
        channel.shouldShowLights()

        channel.setShowBadge(true)

        val manager = getNotificationManager()
        // Registering a channel whose ID already exists does not create a second one, so
        // constructing a new helper for each notification is harmless here.
        manager?.createNotificationChannel(channel)
    }

    @RequiresApi(value = Build.VERSION_CODES.O)
    private
    fun buildOreoNotification(title: String, content: String, icon: Int): Notification.Builder {

        // Auto-cancel is always on, so tapping the notification removes it.
        val builder = Notification.Builder(applicationContext, CHANNEL_ID).apply {
            setContentTitle(title)
            setContentText(content)
            setSmallIcon(icon)
            setOngoing(ongoing)
            setPriority(priority)
            setOnlyAlertOnce(onlyAlertOnce)
            setAutoCancel(true)
        }

        if (contentView != null) builder.setContent(contentView)
        if (contentIntent != null) builder.setContentIntent(contentIntent)
        if (ticker.isNotEmpty()) builder.setTicker(ticker)
        if (whenTime != 0L) builder.setWhen(whenTime)
        if (sound != null) builder.setSound(sound)
        if (defaults != 0) builder.setDefaults(defaults)
        if (vibratePattern != null) builder.setVibrate(vibratePattern)
        return builder
    }

    private fun buildCompatNotification(
        title: String,
        content: String,
        icon: Int
    ): NotificationCompat.Builder {
        val builder: NotificationCompat.Builder

        // Below O the compat builder is created without a channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
        } else {
            builder = NotificationCompat.Builder(applicationContext)
            builder.priority = Notification.PRIORITY_DEFAULT
        }

        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setSmallIcon(icon)
        builder.priority = priority
        builder.setOnlyAlertOnce(onlyAlertOnce)

        builder.setOngoing(ongoing)

        if (contentView != null) {
            builder.setContent(contentView)
        }

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent)
        }

        if (ticker.isNotEmpty()) {
            builder.setTicker(ticker)
        }

        if (whenTime != 0L) {
            builder.setWhen(whenTime)
        }

        if (sound != null) {
            builder.setSound(sound)
        }

        if (defaults != 0) {
            builder.setDefaults(defaults)
        }

        builder.setAutoCancel(true)

        return builder
    }

    fun cancelAll() {
        val manager = getNotificationManager()
        manager?.cancelAll()
    }

    fun getNotificationManager(): NotificationManager? {
        // Looked up on first use and cached in the field for later calls.
        if (notificationManager == null) {
            notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        return notificationManager
    }

    fun setContentView(contentView: RemoteViews?): NotificationHelper {
        this.contentView = contentView
        return this
    }

    fun buildNotification(title: String, content: String, icon: Int): Notification {
        val notification: Notification

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = buildOreoNotification(title, content, icon).build()
        } else {
            notification = buildCompatNotification(title, content, icon).build()
        }

        // Each flag is ORed in, so setFlags(Notification.FLAG_NO_CLEAR,
        // Notification.FLAG_ONGOING_EVENT) leaves both bits set alongside whatever the builder
        // produced, such as the auto-cancel bit.
        if (extraFlags != null && extraFlags!!.isNotEmpty()) {
            for (flag in extraFlags!!) {
                notification.flags = notification.flags or flag
            }
        }

        return notification
    }

    fun setContentIntent(contentIntent: PendingIntent?): NotificationHelper {
        this.contentIntent = contentIntent
        return this
    }

    fun setFlags(vararg flags: Int): NotificationHelper {
        // Each call replaces the earlier flag array rather than adding to it; a call with no
        // arguments stores an empty array, which buildNotification skips.
        extraFlags = flags
        return this
    }

    fun setOnlyAlertOnce(onlyAlertOnce: Boolean): NotificationHelper {
        this.onlyAlertOnce = onlyAlertOnce
        return this
    }

    fun setPriority(priority: Int): NotificationHelper {
        // Both builders apply this value; on O and later the channel's importance decides how the
        // notification is presented.
        this.priority = priority
        return this
    }
}
