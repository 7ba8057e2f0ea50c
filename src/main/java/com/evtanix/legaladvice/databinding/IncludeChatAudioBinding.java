/*
 * Binds an inflated chat-audio layout to typed fields. bind looks up the two image views by id
 * under the given root and fails fast if either is missing. It then wraps them, together with the
 * root cast to ConstraintLayout, in a new instance.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class IncludeChatAudioBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView audioButton;

    @NonNull
    public final AppCompatImageView messageIcon;

    private IncludeChatAudioBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull AppCompatImageView audioButton,
                                    @NonNull AppCompatImageView messageIcon) {
        this.rootView = rootView;
        this.audioButton = audioButton;
        this.messageIcon = messageIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeChatAudioBinding bind(@NonNull View view) {
        // Each required child is looked up in turn, and the first one absent throws a
        // NullPointerException naming its id, so a partial binding is never returned.
        int id = R.id.ivAudioBtn;
        AppCompatImageView audioButton = view.findViewById(id);
        if (audioButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("ivAudioBtn"));
        }

        id = R.id.ivMessage;
        AppCompatImageView messageIcon = view.findViewById(id);
        if (messageIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat("ivMessage"));
        }

        // The cast assumes the passed view is itself the layout root and is a ConstraintLayout;
        // any other view type throws ClassCastException here.
        return new IncludeChatAudioBinding((ConstraintLayout) view, audioButton, messageIcon);
    }
}
