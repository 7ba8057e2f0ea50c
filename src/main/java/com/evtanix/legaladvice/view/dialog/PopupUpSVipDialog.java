/*
 * Shows a centred SVIP pop-up whose background image is loaded from a URL given at creation. The
 * factory puts the URL in the arguments under "bg", onCreateContentView inflates the layout and
 * keeps the image view, and onViewCreated reads the argument back to load the image. Tapping the
 * image opens the "svip" page and closes the pop-up, while tapping the close icon only closes it.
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

public final class PopupUpSVipDialog extends BaseDialog {

    public static final SVipDialogFactory factory = new SVipDialogFactory();

    public static final class SVipDialogFactory {
        private SVipDialogFactory() {}

        /**
         * Use this instead of the constructor so the URL lives in the arguments Bundle and
         * survives fragment re-creation. A null URL is stored as is, and getString("bg", "") later
         * turns it into an empty string.
         */
        public final PopupUpSVipDialog newInstance(String imageUrl) {
            Bundle args = new Bundle();
            PopupUpSVipDialog fragment = new PopupUpSVipDialog();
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
            // Relies on bgView having been set by onCreateContentView; if it is null, or there are
            // no arguments, nothing is loaded. The local SVIP drawable is handed to the loader
            // together with the URL.
            new ImageLoader().load(bgView, args.getString("bg", ""),
                    DrawableUtils.getDrawable(R.drawable.ic_bg_popup_svip));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the dialog's window exists, so the pop-up wraps its content, sits
        // centred and uses the alert animation style.
        setupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER, R.style.alert_dialog_animation);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_popou_msg_up_svip, container, false);
        bgView = (AppCompatImageView) view.findViewById(R.id.ivBg);
        if (bgView != null) {
            ClickUtils.setOnClick(bgView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    ChatSender.instance.openPage(getDialogContext(), "svip");
                    // dismissAllowingStateLoss lets the dismiss go through even if the host's
                    // state has already been saved, for example while the new page is starting.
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
