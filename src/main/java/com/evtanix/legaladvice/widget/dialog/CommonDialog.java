/*
 * Builds a styled two-button dialog through a chained Builder that collects a title, two messages,
 * button texts with listeners and an optional custom view. create() inflates the common layout and
 * sets the window to 80% of the screen width. It then shows each part only if its value was set
 * and wires the buttons to the stored listeners with the standard button codes. Texts, colours and
 * visibility are read once in create(), so setters must be called before it.
 */
package com.evtanix.legaladvice.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.common.utils.DensityUtils;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private View contentView;
        private Context context;
        private String message;
        private int messageColor;
        private int messageGravity;
        private DialogInterface.OnClickListener negativeListener;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private String positiveText;
        private String secondaryMessage;
        private int secondaryMessageColor;
        private int secondaryMessageGravity;
        private String title;

        /**
         * Colour fields hold colour resource ids, not colour values. Both messages default to
         * black and centred text.
         */
        public Builder(Context context) {
            this.context = context;
            this.messageColor = R.color.black;
            this.secondaryMessageColor = R.color.black;
            this.messageGravity = Gravity.CENTER;
            this.secondaryMessageGravity = Gravity.CENTER;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * -1 is DialogInterface.BUTTON_POSITIVE. The listener field is read at click time, and the
         * dialog is not dismissed here, so the listener must call dismiss itself.
         */
        private void onPositiveClick(CommonDialog dialog, View v) {
            this.positiveListener.onClick(dialog, -1);
        }

        /**
         * -2 is DialogInterface.BUTTON_NEGATIVE. As with the positive button, closing the dialog
         * is left to the listener.
         */
        private void onNegativeClick(CommonDialog dialog, View v) {
            this.negativeListener.onClick(dialog, -2);
        }

        public CommonDialog create() {
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            CommonDialog dialog = new CommonDialog(this.context, R.style.alert_dialog);
            // A tap outside the dialog does not close it, so the buttons or the back key are the
            // ways out.
            dialog.setCanceledOnTouchOutside(false);
            // The layout is inflated with no parent, so its root layout params come from the
            // explicit MATCH_PARENT width and WRAP_CONTENT height (-1, -2) below.
            View layout = inflater.inflate(R.layout.dialog_common_layout, (ViewGroup) null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The width is 80% of the first value from DensityUtils.getScreenSize, truncated;
                // for example 1080 gives 864.
                lp.width = (int) (((double) DensityUtils.getScreenSize(this.context)[0]) * 0.8d);
                dialog.getWindow().setAttributes(lp);
            }
            // A null or empty title hides the title view entirely.
            if (!TextUtils.isEmpty(this.title)) {
                layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(this.title);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }
            // Buttons are tested against null only, unlike the messages: an empty string keeps the
            // button visible with a blank label, and null hides it.
            if (this.positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(this.positiveText);
                // With text but no listener, the button is shown but this code attaches no click
                // handler, so tapping it does nothing.
                if (this.positiveListener != null) {
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            CommonDialog.Builder.this.onPositiveClick(dialog, v);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (this.negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(this.negativeText);
                if (this.negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            CommonDialog.Builder.this.onNegativeClick(dialog, v);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // The secondary message goes in message1 and uses its own colour and gravity. A null
            // or empty value hides the view.
            if (!TextUtils.isEmpty(this.secondaryMessage)) {
                layout.findViewById(R.id.message1).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message1)).setText(this.secondaryMessage);
                // The colour fields hold resource ids, so they are resolved before use.
                ((TextView) layout.findViewById(R.id.message1)).setTextColor(ContextCompat.getColor(this.context, this.secondaryMessageColor));
                ((TextView) layout.findViewById(R.id.message1)).setGravity(this.secondaryMessageGravity);
            } else {
                layout.findViewById(R.id.message1).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(this.message)) {
                layout.findViewById(R.id.message).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(this.message);
                ((TextView) layout.findViewById(R.id.message)).setTextColor(ContextCompat.getColor(this.context, this.messageColor));
                ((TextView) layout.findViewById(R.id.message)).setGravity(this.messageGravity);
            } else {
                layout.findViewById(R.id.message).setVisibility(View.GONE);
            }
            // A custom view replaces every child of the content container and is laid out at full
            // width with wrapped height.
            if (this.contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(this.contentView, new ViewGroup.LayoutParams(-1, -2));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
