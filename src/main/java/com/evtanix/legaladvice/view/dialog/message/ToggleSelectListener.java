/*
 * Click handler for one feedback label: it flips that FeedBackContent's selected flag and has
 * FeedBackDialog redraw all labels so the new state shows.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.view.View;

import com.evtanix.legaladvice.bean.FeedBackContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 切换反馈标签的选中状态并重新绘制标签
 */
final class ToggleSelectListener extends Lambda<Unit> implements Function1<View, Unit> {
    final FeedBackContent content;
    final FeedBackDialog dialog;

    @Override
    public Unit invoke(View it) {
        this.content.setSelected(!this.content.getSelected());
        FeedBackDialog.refreshLabels(dialog);
        return Unit.INSTANCE;
    }

    ToggleSelectListener(FeedBackContent content, FeedBackDialog dialog) {
        // Arity 1 matches the single View argument of invoke.
        super(1);
        this.content = content;
        this.dialog = dialog;
    }
}
