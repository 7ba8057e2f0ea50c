/*
 * Shows a photo-source picker with three rows: cancel, pick from album and take a photo. Each
 * photo row passes a source code and the handler stored by setCallback to
 * RecognizeHelper.selectPhotoSource, then dismisses the dialog. The handler is read at click time,
 * so it can be set any time before a tap; if it is never set, null is passed on. onStart hands
 * BaseDialog the window parameters and an animation style.
 */
package com.evtanix.legaladvice.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.LayoutSelectPhotoBinding;
import com.evtanix.legaladvice.callback3.ActivityResultRegistry;
import com.evtanix.legaladvice.util.RecognizeHelper;
import com.evtanix.legaladvice.view.dialog.BaseDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectPhotoDialog extends BaseDialog {
    public static final Companion Companion = new Companion(null);
    /**
     * Exposed through getMenuIds and the Companion; nothing in this class reads it.
     */
    private static final Integer[] menuIds = {111, 110, 112};
    private ActivityResultRegistry.ActivityResultHandler callback;

    public static final Integer[] getMenuIds() {
        return menuIds;
    }

    /** The handler that the chosen photo is handed to. */
    public final void setCallback(ActivityResultRegistry.ActivityResultHandler callback) {
        this.callback = callback;
    }

    private static final void onCancelClick(SelectPhotoDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    private static final void onSelectTypeOneClick(SelectPhotoDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The album row passes source code 1.
        RecognizeHelper.INSTANCE.selectPhotoSource(1, this$0.callback);
        this$0.dismiss();
    }

    private static final void onSelectTypeZeroClick(SelectPhotoDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The take-photo row passes source code 0.
        RecognizeHelper.INSTANCE.selectPhotoSource(0, this$0.callback);
        this$0.dismiss();
    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The binding is not attached to the container; the root view is returned for BaseDialog
        // to use.
        LayoutSelectPhotoBinding binding = LayoutSelectPhotoBinding.inflate(inflater, container, false);
        binding.cancelText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onCancelClick(SelectPhotoDialog.this, view);
            }
        });
        binding.selectFromAlbumText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onSelectTypeOneClick(SelectPhotoDialog.this, view);
            }
        });
        binding.selectFromTakePhotoText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onSelectTypeZeroClick(SelectPhotoDialog.this, view);
            }
        });
        LinearLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "inflate(inflater, contai\u2026ss()\n        }\n    }.root");
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1, -2 and 80 are the values of MATCH_PARENT, WRAP_CONTENT and Gravity.BOTTOM.
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Integer[] getMenuIds() {
            return SelectPhotoDialog.getMenuIds();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
