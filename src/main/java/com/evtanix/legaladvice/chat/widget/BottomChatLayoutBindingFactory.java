/*
 * Supplies the lazily created view binding for BottomChatLayout: invoke runs when the Lazy first
 * asks for its value.
 */
package com.evtanix.legaladvice.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.evtanix.legaladvice.databinding.BottomChatLayoutBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BottomChatLayoutBindingFactory extends Lambda<BottomChatLayoutBinding> implements Function0<BottomChatLayoutBinding> {
    final Context context;
    final BottomChatLayout layout;

    BottomChatLayoutBindingFactory(Context context, BottomChatLayout bottomChatLayout) {
        super(0);
        this.context = context;
        this.layout = bottomChatLayout;
    }

    @Override
    public final BottomChatLayoutBinding invoke() {
        // Passing true attaches the inflated views to layout as their parent, so no separate
        // addView call is needed.
        return BottomChatLayoutBinding.inflate(LayoutInflater.from(context), layout, true);
    }
}
