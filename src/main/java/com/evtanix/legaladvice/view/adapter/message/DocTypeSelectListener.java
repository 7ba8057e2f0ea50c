/*
 * Callback handed to DocTypesDialog that receives the user's chosen type as a string. A value that
 * ViewUtils.isValidText accepts is stored in the card's select component, and the holder is
 * restyled through refreshSelect. The dialog is dismissed whether or not the value was accepted.
 * Extending Kotlin's Lambda lets it stand in for a one-argument Kotlin function, with invoke
 * casting its argument to String.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.evtanix.legaladvice.chat.data.CardDocDraftAllContent;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.message.DocTypesDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DocTypeSelectListener extends Lambda implements Function1 {
    final CardDocDraftAllContent content;
    final DocDraftSelectHolder holder;
    final DocTypesDialog dialog;

    DocTypeSelectListener(CardDocDraftAllContent content, DocDraftSelectHolder holder, DocTypesDialog dialog) {
        super(1);
        this.content = content;
        this.holder = holder;
        this.dialog = dialog;
    }

    public final void onSelected(String aiMessageStr) {
        boolean valid = (aiMessageStr == null || !ViewUtils.isValidText(aiMessageStr) ? false : true);
        if ((valid)) {
            content.getSelect_component().setValue(aiMessageStr);
            DocDraftSelectHolder.refreshSelect(holder, content);
        }
        // Allowing state loss lets the dismissal go ahead without an exception even if the
        // activity has already saved its state.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public Object invoke(Object p1) {
        this.onSelected((String) p1);
        return Unit.INSTANCE;
    }

}
