/*
 * Fingerprint prompt whose look is driven by integer states: showMessage wraps a state and
 * optional text in a Message for a Handler, whose switch toggles the normal and error layouts, the
 * notice text, the other-ways button and the divider. Posting hands every UI change to the looper
 * of the thread that built the dialog. The error state starts a three-second countdown that closes
 * the dialog and goes on to onOtherWays. setListener must be called before any click or countdown
 * end, since both call the listener without a null check.
 */
package cn.com.chinatelecom.account.lib.base.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.a.XorCodec;

public class FingerprintDialog extends Dialog implements View.OnClickListener {
    /**
     * These are Message.what codes for the handler; SHOW_SUCCESS and SHOW_NORMAL are both 0 and so
     * pick the same branch.
     */
    public static final int SHOW_ERROR = 4;
    public static final int SHOW_MESSAGEERORR = 1;
    public static final int SHOW_NORMAL = 0;
    public static final int SHOW_SUCCESS = 0;
    public static final int SHOW_FAIL = 3;
    public static final int SHOW_MESSAGE = 2;
    /**
     * Hint texts are stored as byte arrays and turned into strings by XorCodec.xorDecode when a
     * state is drawn.
     */
    public static final byte[] defaultErrorHint = new byte[] {-30, -91, -67, -29, -96, -122, -30, -91, -117, -20, -122, -115, -19, -80, -77};
    public static final byte[] normalHint = new byte[] {-20, -122, -115, -19, -80, -77, -30, -92, -82, -30, -91, -117, -20, -126, -102, -17, -128, -107};
    public static final byte[] retryHint = new byte[] {-20, -122, -115, -19, -80, -77, -30, -92, -82, -30, -91, -117, -17, -123, -100, -20, -68, -126};
    public static final byte[] lockedHint = new byte[] {-20, -122, -115, -19, -80, -77, -29, -96, -122, -30, -91, -117, -17, -82, -69, -30, -66, -81, -27, -74, -122, -30, -91, -67
            , -17, -116, -121, -30, -91, -97, -18, -78, -118, -20, -90, -85};
    private RelativeLayout errorLayout;
    private RelativeLayout normalLayout;
    private TextView errorTimeText;
    private TextView tvTouchNoticeText;
    private TextView tvCancel;
    private TextView tvOtherWays;
    private View divider;
    private Context context;
    private ImageView icTouchId;
    private CountDownTimer countDownTimer;
    private DialogListener listener;
    /**
     * Bound to the looper of the constructing thread; the views it touches are bound in onCreate,
     * so states must arrive after the dialog is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NORMAL:
                    normalLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    tvTouchNoticeText.setText(XorCodec.xorDecode(normalHint));
                    tvTouchNoticeText.setVisibility(View.VISIBLE);
                    tvOtherWays.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    break;
                // Wrong-finger state: shows lockedHint, reveals the other-ways button and divider,
                // and shakes the notice text.
                case SHOW_FAIL:
                    normalLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    tvTouchNoticeText.setText(XorCodec.xorDecode(lockedHint));
                    tvTouchNoticeText.setVisibility(View.VISIBLE);
                    tvOtherWays.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    shakeIcon();
                    break;
                case SHOW_MESSAGE:
                    normalLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    // A null or empty text falls back to the default error
                    // hint.
                    String errorText = msg.obj == null ? null : msg.obj.toString();

                    tvTouchNoticeText.setText(TextUtils.isEmpty(errorText) ? XorCodec.xorDecode(defaultErrorHint) : errorText);
                    tvTouchNoticeText.setVisibility(View.VISIBLE);
                    tvOtherWays.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    shakeIcon();
                    break;
                // Cancellation state: the text is set but hidden, leaving only the other-ways
                // option in view.
                case SHOW_MESSAGEERORR:
                    normalLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    tvTouchNoticeText.setText(XorCodec.xorDecode(retryHint));
                    tvTouchNoticeText.setVisibility(View.GONE);
                    tvOtherWays.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    break;
                // Hard error: switches to the error layout and starts the countdown; msg.obj is
                // not used here.
                case SHOW_ERROR:
                    normalLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    startCountdown();
                    break;
                // Reached only for states outside 0 to 4; it leaves the other-ways button and
                // divider as they were.
                default:
                    normalLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    tvTouchNoticeText.setText(XorCodec.xorDecode(lockedHint));
                    tvTouchNoticeText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public FingerprintDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses first, which triggers the owner's dismiss listener, then notifies
        // the DialogListener.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
            listener.onCancel();
        } else if (id == R.id.tv_other_ways) {
            dismiss();
            listener.onOtherWays();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_account_finger_dialog);
        bindViews();
    }

    /**
     * Must run after setContentView, since findViewById finds nothing before the layout is set.
     */
    private void bindViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvOtherWays = findViewById(R.id.tv_other_ways);
        tvOtherWays.setOnClickListener(this);
        icTouchId = findViewById(R.id.ic_touch_id);
        tvTouchNoticeText = findViewById(R.id.tv_touch_notice_text);
        divider = findViewById(R.id.vLine);
        errorLayout = findViewById(R.id.finger_error_dialog_rl);
        normalLayout = findViewById(R.id.finger_normal_dialog_rl);
        errorTimeText = findViewById(R.id.finger_error_dialog_time_tv);
    }


    private void startCountdown() {
        // Integer division floors the label, e.g. 2400 ms left shows 2s; when it finishes, the
        // dialog closes and onOtherWays runs as if the button was pressed.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onFinish() {
                dismiss();
                listener.onOtherWays();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                errorTimeText.setText(millisUntilFinished / 1000 + "s");
            }
        }.start();
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * The owner calls this on dismiss so a running countdown cannot fire onOtherWays after the
     * dialog closed; with no countdown started it does nothing.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Animates tvTouchNoticeText, not icTouchId; setFillAfter(false) puts the view back in place
     * after the shake.
     */
    public void shakeIcon() {
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.ct_account_finger_shack_animation);
        shakeAnimation.setFillAfter(false);
        tvTouchNoticeText.startAnimation(shakeAnimation);
    }

    /**
     * Only the SHOW_MESSAGE branch reads msg.obj; the other states draw fixed hints.
     */
    public void showMessage(int state, String message) {
        Message msg = new Message();
        msg.what = state;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Both run after dismiss(); onOtherWays also runs when the error countdown finishes.
     */
    public interface DialogListener {
        public void onOtherWays();

        public void onCancel();
    }

}
