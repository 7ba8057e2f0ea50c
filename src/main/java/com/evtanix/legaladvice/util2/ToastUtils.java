/*
 * Shows short toasts from any thread, taking the Application from AppContext when no context is
 * given. Most entry points go through ToastHolder.showThrottled, which reuses one shared Toast and
 * drops repeats of the same text within two seconds. showResourceText and showString use showToast
 * instead, which builds a new Toast on every call. Both paths move their work to the main thread,
 * and each new Toast passes through hookToastHandler first.
 */
package com.evtanix.legaladvice.util2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.thread.type.ThreadType;

import java.lang.reflect.Field;

public class ToastUtils {

    /**
     * Resolves the string, then follows the throttled path; nothing is shown if the Application
     * cannot be obtained.
     */
    public static void showResource(@StringRes int resId) {
        Application application = AppContext.getApplication();
        ToastHolder.showResource(application, resId);
    }

    public static void showText(CharSequence text) {
        Application application = AppContext.getApplication();
        ToastHolder.showThrottled(application, text);
    }

    /**
     * Unthrottled: each call creates a separate Toast, so repeated calls queue one after another
     * instead of replacing each other.
     */
    public static void showResourceText(@StringRes int resourceId) {
        Application application = AppContext.getApplication();
        ToastHolder.showToast(application, application.getString(resourceId));
    }

    public static void showString(String text) {
        Application application = AppContext.getApplication();
        ToastHolder.showToast(application, text);
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void show(@StringRes int resId) {
        showResource(resId);
    }

    public static void showToast(CharSequence text) {
        showText(text);
    }

    public static void showToast(@StringRes int resId) {
        showResource(resId);
    }

    public static void showToast(@Nullable Context context, CharSequence text) {
        ToastHolder.showThrottled(context, text);
    }

    public static void showMessage(CharSequence text) {
        showText(text);
    }

    public static void showErrorToast(CharSequence text) {
        showText(text);
    }

    public static void showRes(@StringRes int resId) {
        showResource(resId);
    }

    private static class ToastHolder {

        /**
         * Shared state for the throttled path, read and written only inside runnables that run on
         * the main thread.
         */
        private static Toast toast;
        private static long lastShownTime;
        private static CharSequence lastText;

        static void showToast(@Nullable Context context, final CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (context == null) {
                context = AppContext.getApplication();
            }
            if (context == null) {
                return;
            }
            final Context ctx = context;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    ToastUtils.hookToastHandler(toast);
                    toast.show();
                }
            };
            // Off the main thread the runnable is handed to ThreadUtils to run on the main thread;
            // on the main thread it runs immediately.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.execute(null, ThreadType.MAIN_THREAD, runnable);
            } else {
                runnable.run();
            }
        }

        static void showResource(Context context, @StringRes int textId) {
            if (context == null) {
                return;
            }
            showThrottled(context, context.getString(textId));
        }

        static void showThrottled(@Nullable Context context, final CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (context == null) {
                context = AppContext.getApplication();
            }
            if (context == null) {
                return;
            }
            final Context ctx = context;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // On the first call ever, create the single Toast that later calls reuse, and
                    // record its text and time.
                    if (toast == null) {
                        toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT);
                        ToastUtils.hookToastHandler(toast);
                        toast.show();
                        lastText = text;
                        lastShownTime = System.currentTimeMillis();
                        return;
                    }

                    long now = System.currentTimeMillis();

                    // 相同文本 2 秒内不重复显示
                    if (text.equals(lastText)) {
                        if (now - lastShownTime > 2000) {
                            toast.show();
                            lastShownTime = now;
                        }
                        return;
                    }


                    // Different text is shown at once, whatever the timing, by updating and
                    // reshowing the same Toast, so the new message replaces the previous one.
                    lastText = text;
                    toast.setText(text);
                    toast.show();
                    lastShownTime = now;
                }
            };

            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtils.execute(null, ThreadType.MAIN_THREAD, runnable);
            } else {
                runnable.run();
            }
        }
    }

    private static void hookToastHandler(Toast toast) {
        if (toast == null) {
            return;
        }
        // Only API 25 and below are patched; on newer versions the toast is left untouched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            try {
                Field field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object obj = field.get(toast);
                field = obj.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                Handler handler = (Handler) field.get(obj);
                // Replaces the handler held by the toast's internal mTN object with a wrapper
                // around it, so the original handler still does the work.
                field.set(obj, new SafeHandler(handler));
            } catch (Throwable e) {
                // Reflection failures are logged, and the toast keeps its original handler and
                // still shows.
                RouterLogger.getInstance().logException("T", "", e);
            }
        }

    }

    private static class SafeHandler extends Handler {
        private Handler wrapped;

        SafeHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message message) {
            try {
                // Passes each message to the original handler and logs any Exception it throws
                // instead of letting it reach the looper.
                wrapped.handleMessage(message);
            } catch (Exception e) {
                RouterLogger.getInstance().logException("T", "", e);
            }
        }
    }
}
