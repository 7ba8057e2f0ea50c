/*
 * Full-screen transparent dialog that shows speech-recognition progress: a WaverView animation, a
 * tip line and the recognized text. beginListening starts the waver pulse and posts a tip for 2
 * seconds later; updateRecognizedText cancels that tip and shows any non-empty text. Tapping the
 * root, or the close view when no OnCloseListener is set, switches the waver to its idle line and
 * dismisses after 800 ms. A finishing flag blocks repeated taps until beginListening clears it.
 * Timers run on a main-looper Handler; after release() that handler is null and every posting path
 * is skipped.
 */
package com.evtanix.legaladvice.widget.dialog.voice;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.R;

public class VoiceRecognizeDialog extends Dialog {
    private Context context;
    private final Runnable dismissRunnable;
    private boolean finishing;
    private Handler handler;
    private OnCloseListener listener;
    private View rootView;
    private String recognizedText;
    private View closeView;
    private final Runnable tipRunnable;
    private TextView tipView;
    private TextView textView;
    private WaverView waverView;

    public interface OnCloseListener {
        void onClose();
    }

    public VoiceRecognizeDialog(@NonNull Context context) {
        super(context, R.style.voice_dialog);
        this.finishing = false;
        this.dismissRunnable = new Runnable() {
            public final void run() {
                VoiceRecognizeDialog.this.dismissNow();
            }
        };
        this.tipRunnable = new Runnable() {
            public final void run() {
                VoiceRecognizeDialog.this.showTip();
            }
        };
        // The window background is made transparent before the layout is set, so only the layout's
        // own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_voice_recognize);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // Runs after setContentView, so the window params and the view lookups see the inflated
        // layout.
        setupWindow();
        bindViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = -1;
            layoutParams.height = -1;
            // The dialog fills the screen (-1 is MATCH_PARENT in both directions) and is pinned to
            // the top (48 is Gravity.TOP) with no offset.
            layoutParams.gravity = 48;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);
        }
    }

    private void bindViews() {
        View view = findViewById(R.id.view_dialog_root);
        this.rootView = view;
        view.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                VoiceRecognizeDialog.this.onRootClick(v);
            }
        });
        View close = findViewById(R.id.tvClose);
        this.closeView = close;
        close.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                VoiceRecognizeDialog.this.onCloseClick(v);
            }
        });
        this.tipView = findViewById(R.id.tv_voice_tip);
        this.textView = findViewById(R.id.tv_voice_text);
        this.waverView = findViewById(R.id.waver_view);
    }

    private void onRootClick(View v) {
        scheduleDismiss();
    }

    /**
     * When a listener is set it takes over completely: no idle wave and no dismiss are scheduled
     * here, so the listener must close the dialog itself.
     */
    private void onCloseClick(View v) {
        OnCloseListener onCloseListener = this.listener;
        if (onCloseListener != null) {
            onCloseListener.onClose();
        } else {
            scheduleDismiss();
        }
    }

    /**
     * The first tap sets finishing; later taps return at once until beginListening resets it. This
     * keeps the 800 ms countdown from restarting.
     */
    private void scheduleDismiss() {
        if (!this.finishing) {
            this.finishing = true;
            startIdleWave();
            Handler handler = this.handler;
            if (handler != null) {
                // Removing a pending dismiss before posting ensures at most one dismiss is ever
                // queued.
                handler.removeCallbacks(this.dismissRunnable);
                this.handler.postDelayed(this.dismissRunnable, 800);
            }
        }
    }

    private void dismissNow() {
        dismiss();
    }

    private void showTip() {
        TextView tipView = this.tipView;
        if (tipView != null) {
            tipView.setText("咦? 让我猜猜你说的什么?");
        }
    }

    public String getRecognizedText() {
        return this.recognizedText;
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is printed and swallowed, so callers never see
        // it.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        Handler handler = this.handler;
        if (handler != null) {
            // Passing null drops every pending runnable, including a scheduled dismiss, so after
            // release the caller must dismiss the dialog itself if needed.
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
        WaverView waverView = this.waverView;
        if (waverView != null) {
            waverView.stopAnimations();
        }
    }

    public void cancelTip() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.tipRunnable);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    /**
     * The tip appears 2000 ms later unless cancelTip or a non-empty updateRecognizedText runs
     * first.
     */
    public void beginListening() {
        WaverView waverView = this.waverView;
        if (waverView != null) {
            waverView.startPulseAnimation(true);
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.tipRunnable, 2000);
        }
        // Clearing the flag lets the next root or close tap schedule a dismiss again.
        this.finishing = false;
    }

    public void startIdleWave() {
        WaverView waverView = this.waverView;
        if (waverView != null) {
            waverView.startIdleAnimation();
        }
    }

    /**
     * Stores and shows the text as given, null included, and leaves any pending tip in place.
     */
    public void setRecognizedText(String recognizedText) {
        this.recognizedText = recognizedText;
        TextView textView = this.textView;
        if (textView != null) {
            textView.setText(recognizedText);
        }
    }

    /**
     * Null or empty text is ignored: the previous text stays and the tip timer keeps running.
     */
    public void updateRecognizedText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancelTip();
            setRecognizedText(text);
        }
    }

    @Override
    public void show() {
        // As with dismiss, a failing show is printed and swallowed instead of thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
