/*
 * Wraps a chat-history row tap as a one-argument function for ClickUtils.setOnSafeClick. It
 * forwards the tap to the adapter's item click listener with the row's content layout and its
 * bound position.
 */
package com.evtanix.legaladvice.view.adapter.main;

import android.view.View;

import com.evtanix.legaladvice.zues.widget.adapterview.OnItemClickListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ViewHolderClickAction extends Lambda implements Function1 {
    final ChatHistoryAdapter adapter;
    final ChatHistoryAdapter.ViewHolder holder;
    final int position;

    /**
     * The listener is read at tap time, so one set after binding still receives taps.
     */
    public final void onClick(View it) {
        final OnItemClickListener itemClickListener = ChatHistoryAdapter.getItemClickListener(this.adapter);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(ChatHistoryAdapter.ViewHolder.getContentLayout(this.holder), position);
        }
    }

    @Override
    public Object invoke(Object p1) {
        onClick((View) p1);
        return Unit.INSTANCE;
    }

    /**
     * The arity of 1 matches invoke's single View argument.
     */
    ViewHolderClickAction(ChatHistoryAdapter adapter, ChatHistoryAdapter.ViewHolder holder, int position) {
        super(1);
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
