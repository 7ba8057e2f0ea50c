/*
 * Lets the user either verify an existing gesture safe code or set up a new one, chosen by the
 * "state" intent extra, where 9 means verify. Once a gesture is drawn, the callback shows a
 * loading dialog and calls SafeCodeManager on a background thread. The outcome is posted back
 * through sendMessage as a numeric code. The handler then updates the notice text or dialogs on
 * the main thread, reports through ResultDispatcher and may finish the activity. Closing the
 * screen by the back key or the back image reports a cancel code on a channel chosen by whether
 * the login flow is active.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;
import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.app.utils.FileUtils;
import cn.com.chinatelecom.account.lib.base.dialog.LoadingDialog;
import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.safeCode.GestureView;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.EmptyGestureValueSetter;
import cn.com.chinatelecom.account.lib.base.safeCode.data.value.GestureValueHolder;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.GestureCallback;
import cn.com.chinatelecom.account.lib.base.safeCode.callback.Lifecycle;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CheckGestureActivity extends Activity {

    private TextView resetTextView;
    private TextView noticeTextView;
    private TextView checkNumberTextView;
    /**
     * Defaults to 9, so an intent without extras opens the screen in verify mode.
     */
    private int gestureState = 9;
    /**
     * Only used in setup mode: true after onReset, which makes the next onStart prompt the user to
     * draw the gesture again instead of showing the first-drawing text.
     */
    private boolean gestureAgain;
    /**
     * Read from the intent and passed to every SafeCodeManager call; it stays null if the intent
     * has no extras.
     */
    private String accessToken;
    /**
     * Only sent in the setUpSafeCode request.
     */
    private String code;
    private static final String TAG = FileUtils.class.getSimpleName();
    /**
     * Holds whichever dialog the handler showed last, so later cases can dismiss it before showing
     * a replacement.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread; the worker threads change the UI only by posting codes here through sendMessage.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // Code 11 is posted as soon as a gesture is submitted, before the background
                    // request starts.
                    loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView,
                            3);
                    loadingDialog.show();
                    break;
                case 12:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    // Setup succeeded: the loading dialog is replaced by the variant built with 4,
                    // and the screen closes two seconds later. When not in login, the success
                    // result was already dispatched from the worker thread.
                    loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView,
                            4);
                    loadingDialog.show();

                    // Every time this case runs it builds a new scheduled pool of five threads for
                    // one delayed task.
                    Executors.newScheduledThreadPool(5).schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            finish();
                        }
                    }, 2, TimeUnit.SECONDS);
                    break;
                case 13:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(CheckGestureActivity.this, R.style.LoadingView, 5);
                    loadingDialog.show();

                    Executors.newScheduledThreadPool(5).schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Verify success is reported with code 0 on the SMS channel only after
                            // the two-second delay, just before the screen closes.
                            ResultDispatcher.notifySmsSafeCode(0, "");
                            loadingDialog.dismiss();
                            finish();
                        }
                    }, 2, TimeUnit.SECONDS);
                    break;
                case 14:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    // msg.obj is either the server message or the network_error string chosen in
                    // the setup worker. The reset link is made visible so the user can start over.
                    noticeTextView.setText(msg.obj.toString());
                    noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
                    resetTextView.setVisibility(View.VISIBLE);
                    break;
                // Code 31005 comes from the verify request's result. The dialog's left button
                // falls back to number-code checking through checkListener, and its right button
                // resets the gesture through resetListener.
                case 31005:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    final SafeCodeDialog dialog = new SafeCodeDialog(CheckGestureActivity.this, R.style.SafeCodeDialog,
                            15);
                    dialog.findViewById(R.id.safe_code_dialog_left_textview).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SafeCodeManager.checkNumberCode(CheckGestureActivity.this, accessToken, checkListener);
                        }
                    });

                    dialog.findViewById(R.id.safe_code_dialog_right_textview).setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SafeCodeManager.resetGestureSafeCode(CheckGestureActivity.this, accessToken, resetListener);
                        }
                    });

                    dialog.show();
                    break;
                // Posted by the verify worker when checkSafeCode returns null; msg.obj is ""
                // there, so the network_error resource is shown instead.
                case -8000:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    noticeTextView.setText(R.string.network_error);
                    noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_under_line_error_color));
                    break;
                // Any other nonzero verify result lands here with the server's msg as the notice.
                // Setup failures never reach this case because they always post 14.
                default:
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    noticeTextView.setText(msg.obj.toString());
                    noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_under_line_error_color));
                    break;
            }
        }
    };
    /**
     * Shared by the number-code link and the back image; the two are told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check_number_safe_code_textview) {
                SafeCodeManager.checkNumberCode(CheckGestureActivity.this, accessToken, checkListener);
            } else if (v.getId() == R.id.login_webview_back_image) {
                // In the login flow the close is reported on the SMS channel with 17; otherwise it
                // goes on the safe code channel with 80200 and a close message.
                if (AuthHelper.getAuthConfig().isInLogin) {
                    ResultDispatcher.notifySmsSafeCode(17, "");

                } else {
                    ResultDispatcher.notifySafeCode(80200, "用户关闭界面");
                }
                finish();
            }
        }
    };
    /**
     * Forwards the reset outcome from the dialog's right button on the safe code channel and
     * closes the screen.
     */
    SafeCodeResultListener resetListener = new SafeCodeResultListener() {
        @Override
        public void onResult(SafeCodeResultModel resultModel) {
            ResultDispatcher.notifySafeCode(resultModel.result, resultModel.msg);
            finish();
        }
    };
    /**
     * Forwards the number-code check outcome on the SMS channel, whether it was started from the
     * link or from the 31005 dialog, and closes the screen.
     */
    SafeCodeResultListener checkListener = new SafeCodeResultListener() {
        @Override
        public void onResult(SafeCodeResultModel resultModel) {
            ResultDispatcher.notifySmsSafeCode(resultModel.result, resultModel.msg);
            finish();
        }
    };

    /**
     * The super call performs the default back handling first; the same cancel codes as the back
     * image are then reported.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (AuthHelper.getAuthConfig().isInLogin) {
            ResultDispatcher.notifySmsSafeCode(17, "");

        } else {
            ResultDispatcher.notifySafeCode(80200, "用户关闭界面");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_account_gesture_check_activity);
        // Must run before initView, because initView branches on the gestureState read here.
        readIntent();
        initView();
    }

    /**
     * Missing keys fall back to state 9 and empty strings. With no extras at all, the fields keep
     * their declared defaults, so the access token and code stay null.
     */
    private void readIntent() {
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            gestureState = b.getInt("state", 9);
            accessToken = b.getString("accessToken", "");
            code = b.getString("code", "");
        }
    }

    /**
     * Binds the views and configures the GestureView with a processor, a type and a callback
     * suited to the mode.
     */
    public void initView() {
        resetTextView = (TextView) findViewById(R.id.reset_gesture_safe_code_textview);
        checkNumberTextView = (TextView) findViewById(R.id.check_number_safe_code_textview);
        ImageView returnImageView = (ImageView) findViewById(R.id.login_webview_back_image);
        GestureView gestureView = (GestureView) findViewById(R.id.gesture_view);
        noticeTextView = (TextView) findViewById(R.id.gesture_safe_code_notice_textview);
        checkNumberTextView.setOnClickListener(clickListener);
        returnImageView.setOnClickListener(clickListener);

        // State 9 verifies an existing gesture; any other state sets up a new one
        if (gestureState == 9) {
            checkNumberTextView.setVisibility(View.VISIBLE);
            resetTextView.setVisibility(View.GONE);
            noticeTextView.setText(R.string.safe_code_check_gesture_notice_check);
            gestureView.setProcessor(new GestureValueHolder());
            gestureView.setArrowIsNeed(false);
            gestureView.setGestureType(9);
            // In verify mode only addNamedLifecycle does real work; onReset and addLifecycle are
            // left empty.
            gestureView.setGestureListener(new GestureCallback() {
                @Override
                public void onStart() {
                    noticeTextView.setText(R.string.safe_code_check_gesture_notice_check);
                    noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
                }

                @Override
                public void onStop() {
                    // Shown in the wrong-text colour when the view reports onStop.
                    noticeTextView.setText(R.string.safe_code_check_gesture_less_than_setting);
                    noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_wrong_color));
                }

                @Override
                public void onReset() {

                }

                @Override
                public void addLifecycle(final Lifecycle lifecycle) {

                }

                // Receives the drawn gesture and a lifecycle to drive. It shows the loading
                // dialog, then runs checkSafeCode on a pooled thread with "2" as the type
                // argument. Result 0 posts 13 and starts the lifecycle. Otherwise it posts the
                // result code with the server message and stops the lifecycle. For example, a null
                // response posts -8000 with "".
                @Override
                public void addNamedLifecycle(final String gesture, final Lifecycle lifecycle) {
                    sendMessage(11, "");
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            BaseResModel baseResModel = SafeCodeManager.checkSafeCode(CheckGestureActivity.this, SdkState
                                    .getAppKey(), SdkState.getToken(), accessToken, "2", gesture, "");

                            // A null response is treated as a network failure rather than as a
                            // server result.
                            if (null != baseResModel && baseResModel.result == 0) {
                                sendMessage(13, "");
                                lifecycle.start();
                            } else {
                                sendMessage(null == baseResModel ? -8000 : baseResModel.result, null == baseResModel ? "" : baseResModel.msg);
                                lifecycle.stop();
                            }
                        }
                    });
                }
            });
        } else {
            // Each setup session starts with the first-drawing prompt.
            gestureAgain = false;

            checkNumberTextView.setVisibility(View.GONE);
            noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
            noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
            // Setup mode uses EmptyGestureValueSetter and gesture type 10, where verify used
            // GestureValueHolder and type 9.
            gestureView.setProcessor(new EmptyGestureValueSetter());
            gestureView.setGestureType(10);
            gestureView.setGestureListener(new GestureCallback() {
                @Override
                public void onStart() {
                    if (gestureAgain) {
                        noticeTextView.setText(R.string.safe_code_check_gesture_notice_again);
                        noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
                    } else {
                        noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
                        noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));

                    }
                }

                @Override
                public void onReset() {
                    noticeTextView.setText(R.string.safe_code_check_gesture_notice_again);
                    noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
                    gestureAgain = true;

                }

                @Override
                public void onStop() {
                    noticeTextView.setText(R.string.safe_code_check_gesture_less_than_setting);
                    noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
                }

                @Override
                public void addNamedLifecycle(final String gesture, final Lifecycle lifecycle) {
                    sendMessage(11, "");
                    Executors.newCachedThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {

                            BaseResModel baseResModel = SafeCodeManager.setUpSafeCode(CheckGestureActivity.this, SdkState
                                    .getAppKey(), SdkState.getToken(), accessToken, "2", gesture, gesture, code,
                                    "");
                            if (null != baseResModel && baseResModel.result == 0) {
                                sendMessage(12, "");
                                if (!AuthHelper.getAuthConfig().isInLogin) {
                                    ResultDispatcher.notifySafeCode(0, getResources().getString(R.string
                                            .set_gesture_code_success));
                                }
                                lifecycle.start();
                            } else {
                                sendMessage(14, null == baseResModel ? getString(R.string.network_error) : baseResModel.msg);
                                lifecycle.stop();
                            }
                        }
                    });

                }

                @Override
                public void addLifecycle(final Lifecycle lifecycle) {
                    noticeTextView.setText(R.string.safe_code_check_gesture_not_same);
                    noticeTextView.setTextColor(getResources().getColor(R.color.gesture_check_wrong_color));
                    resetTextView.setVisibility(View.VISIBLE);
                    resetTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetTextView.setVisibility(View.GONE);
                            noticeTextView.setText(R.string.safe_code_check_gesture_notice_wait);
                            noticeTextView.setTextColor(getResources().getColor(R.color.safe_code_gesture_notice_text_color));
                            lifecycle.reset();
                            gestureAgain = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Wraps a code and a string into a Message for the handler, so msg.obj is always a String;
     * callers pass "" when there is no text.
     */
    private void sendMessage(int what, String msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }
}
