// Stand-in for the phone makers' push services, shared by the push SDK stand-ins in stubs/ (com/huawei,
// com/hihonor, pushsdk/oppo, com/vivo, com/xiaomi): no maker's push service can be had here. A token is made once
// for this install and maker; the SDK that handed it out pulls, over plain http, the messages the stand-in push
// gateway (stubs/server, host push-gateway.example) holds for it, and hands each to the app as that maker's SDK
// does: a data message to the app's own service or receiver, a notification message shown by the SDK itself,
// whose tap opens the activity the message names.
package pushlink;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class PushLink {
    private static final Set<String> listening = new HashSet<>();

    private PushLink() {
    }

    /** Whether the phone is of the given maker, as the maker's own service would know (Build.BRAND). */
    public static boolean isMaker(String... brands) {
        for (String brand : brands) {
            if (brand.equalsIgnoreCase(Build.BRAND)) return true;
        }
        return false;
    }

    /** This install's token for the maker: made once, kept in the SDK's own preferences. */
    public static String token(Context context, String maker) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString(maker, null);
        if (token == null) {
            token = maker + "-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(maker, token).apply();
        }
        return token;
    }

    /** Starts pulling the gateway's messages for the token (once per token); each reaches deliver on the main thread. */
    public static void listen(Context context, String token, Consumer<JSONObject> deliver) {
        synchronized (listening) {
            if (!listening.add(token)) return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        Thread puller = new Thread(() -> {
            while (true) {
                try {
                    JSONArray messages = new JSONArray(pull(token));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        main.post(() -> deliver.accept(message));
                    }
                } catch (Exception e) {
                    SystemClock.sleep(2000);
                }
            }
        }, "push-standin-" + token);
        puller.setDaemon(true);
        puller.start();
    }

    private static String pull(String token) throws Exception {
        URL url = new URL("http://push-gateway.example/pull?token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The app's services (or receivers) of the given SDK type, as its manifest declares them, created and attached to
     * the app as the system attaches a service before its callbacks run.
     */
    public static <T> List<T> components(Context context, Class<T> type) {
        List<T> found = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
            List<ComponentInfo> declared = new ArrayList<>();
            if (info.services != null) java.util.Collections.addAll(declared, info.services);
            if (info.receivers != null) java.util.Collections.addAll(declared, info.receivers);
            for (ComponentInfo component : declared) {
                Class<?> cls = Class.forName(component.name);
                if (!type.isAssignableFrom(cls)) continue;
                Object instance = cls.getDeclaredConstructor().newInstance();
                if (instance instanceof ContextWrapper) {
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(instance, context.getApplicationContext());
                }
                found.add(type.cast(instance));
            }
        } catch (Exception e) {
            throw new IllegalStateException("push stand-in: cannot reach the app's " + type.getSimpleName(), e);
        }
        return found;
    }

    /**
     * A notification message shown by the SDK: title and content from the message, on the channel it names (or the
     * given one); its tap opens the activity the message names with the payload under extraKey.
     */
    public static void showNotification(Context context, JSONObject message, String channel, String extraKey,
                                        Serializable payload) {
        Intent intent = new Intent();
        intent.setClassName(context, message.optString("intent"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putSerializable(extraKey, payload);
        intent.putExtras(extras);
        int id = (int) (SystemClock.uptimeMillis() & 0x7fffffff);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, message.optString("channel", channel))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.optString("title"))
                .setContentText(message.optString("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
