/*
 * Shows a centred VIP pop-up whose background image is loaded from a URL given at creation. The
 * factory stores the URL under "bg", onCreateContentView inflates the layout and keeps the image
 * view, and onViewCreated reads the argument to load the image over a local VIP drawable. Tapping
 * the image opens the default membership page and closes the pop-up; the close icon only dismisses
 * it.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ChatSender;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.DrawableUtils;
import com.evtanix.legaladvice.util.image.ImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PopupUpVipDialog extends BaseDialog {

    public static final VipDialogFactory factory = new VipDialogFactory();

    public static final class VipDialogFactory {
        private VipDialogFactory() {}

        /**
         * Creating the dialog through this method keeps the URL in the arguments Bundle so it
         * survives re-creation. A null URL comes back as "" because getString is given an
         * empty-string default.
         */
        public final PopupUpVipDialog newInstance(String imageUrl) {
            Bundle args = new Bundle();
            PopupUpVipDialog fragment = new PopupUpVipDialog();
            args.putString("bg", imageUrl);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private AppCompatImageView bgView;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        Bundle args = getArguments();
        if (args != null && bgView != null) {
            // Nothing is loaded when there are no arguments or when onCreateContentView found no
            // ivBg view.
            new ImageLoader().load(bgView, args.getString("bg", ""),
                    DrawableUtils.getDrawable(R.drawable.ic_bg_popup_vip));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window only exists from then on: it wraps content,
        // is centred, and uses the alert animation style.
        setupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, R.style.alert_dialog_animation);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popou_msg_up_vip, container, false);
        bgView = (AppCompatImageView) view.findViewById(R.id.ivBg);
        if (bgView != null) {
            ClickUtils.setOnClick(bgView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    // The $default bridge with mask 2 lets the parameter after the context take
                    // its Kotlin default value, unlike the SVIP dialog, which passes "svip"
                    // explicitly.
                    ChatSender.openPageDefault(ChatSender.instance, getDialogContext(), null, 2, null);
                    dismissAllowingStateLoss();
                }
            });
        }

        ((AppCompatImageView) view.findViewById(R.id.ivClose))
                .setOnClickListener(view1 -> {
                    dismissAllowingStateLoss();
                });

        return view;
    }
}
