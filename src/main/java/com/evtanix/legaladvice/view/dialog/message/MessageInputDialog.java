/*
 * Asks the user for text and passes it, trimmed, to a callback. The factory puts a hint and a type
 * code into the arguments, and onCreate copies them into fields. createContentView uses those
 * fields to set the hint and the input height, wires the two buttons, and takes focus before
 * opening the keyboard after a delay. Confirm invokes the callback if one is set and dismisses
 * either way; cancel only dismisses.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * 输入框弹窗，确认后回调去除首尾空白的文本
 */
public final class MessageInputDialog extends BaseDialog {
    public static final MessageInputFactory factory = new MessageInputDialog.MessageInputFactory();
    private Function1<? super String, Unit> callback;
    private String hint = "";
    private AppCompatEditText inputEditText;
    private AppCompatTextView cancelView;
    private AppCompatTextView sureView;
    /**
     * Picks the input height: 1 sets 102dp, 2 sets 44dp, and any other value keeps the layout's
     * height; it defaults to 2 when the arguments lack "type".
     */
    private Integer inputType;

    private static void onCancelClick(MessageInputDialog dialog, View it) {
        dialog.dismissAllowingStateLoss();
    }

    private static void onSureClick(MessageInputDialog dialog, View it) {
        Function1<? super String, Unit> listener = dialog.callback;
        if (listener != null) {
            AppCompatEditText input = dialog.inputEditText;
            // Text is trimmed at both ends, so "  hi " reaches the callback as "hi"; the dialog
            // closes afterwards even when no callback is set.
            listener.invoke(StringsKt.trim(String.valueOf(input == null ? null : input.getText())).toString());
        }

        dialog.dismissAllowingStateLoss();
    }

    private static void showKeyboard(MessageInputDialog dialog) {
        KeyboardUtils.showSoftInput(dialog.inputEditText);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_message_input, container, false);
        this.inputEditText = (AppCompatEditText) view.findViewById(R.id.etInput);
        AppCompatEditText input = this.inputEditText;
        if (input != null) {
            input.setHint(this.hint);
        }

        // The height is changed through the existing layout params, which are written back below;
        // params is null only when the input view is missing.
        ViewGroup.LayoutParams params = this.inputEditText == null ? null : this.inputEditText.getLayoutParams();
        Integer type = this.inputType;
        if (type != null && type == 1) {
            if (params != null) {
                params.height = DensityUtils.dp2px(this.getHostContext(), 102.0F);
            }
        } else if (type != null && type == 2 && params != null) {
            params.height = DensityUtils.dp2px(this.getHostContext(), 44.0F);
        }

        AppCompatEditText sizedInput = this.inputEditText;
        if (sizedInput != null) {
            sizedInput.setLayoutParams(params);
        }

        this.sureView = (AppCompatTextView) view.findViewById(R.id.tvSure);
        this.cancelView = (AppCompatTextView) view.findViewById(R.id.tvCancel);
        AppCompatTextView button = this.cancelView;
        if (button != null) {
            button.setOnClickListener(it -> onCancelClick(this, it));
        }

        button = this.sureView;
        if (button != null) {
            button.setOnClickListener(it -> onSureClick(this, it));
        }

        AppCompatEditText focusInput = this.inputEditText;
        if (focusInput != null) {
            // Focus is taken first, and the soft keyboard is requested 500 ms later through
            // KeyboardUtils.
            focusInput.requestFocus();
        }

        focusInput = this.inputEditText;
        if (focusInput != null) {
            focusInput.postDelayed(() -> showKeyboard(this), 500L);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is three quarters of the first value from DensityUtils.getScreenSize, cut to an
        // int (1080 gives 810); it uses alert_dialog_animation instead of the share style.
        this.applyWindowParams((int) (DensityUtils.getScreenSize(this.getContext())[0] * 0.75), -2, 17, R.style.alert_dialog_animation);
    }

    public final void setCallback(Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // createContentView reads the hint and inputType set here, so they must be loaded
            // first; a missing hint becomes an empty string.
            this.hint = args.getString("hint", "");
            this.inputType = args.getInt("type", 2);
        }

    }

    public static final class MessageInputFactory {
        private MessageInputFactory() {
        }

        public final MessageInputDialog newInstance(String hint, int type) {
            Bundle args = new Bundle();
            args.putString("hint", hint);
            args.putInt("type", type);
            MessageInputDialog dialog = new MessageInputDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
