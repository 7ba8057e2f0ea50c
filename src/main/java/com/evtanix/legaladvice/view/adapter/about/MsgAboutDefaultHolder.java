/*
 * Minimal ViewHolder that wraps the empty placeholder row the adapter creates for any unrecognized
 * item type.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class MsgAboutDefaultHolder extends RecyclerView.ViewHolder {

    public MsgAboutDefaultHolder(@NonNull View view) {
        super(view);
    }
}
