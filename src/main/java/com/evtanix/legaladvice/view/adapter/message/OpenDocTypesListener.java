/*
 * Click handler for the select box that opens DocTypesDialog with the card's selectable content.
 * It does nothing unless the host context is a FragmentActivity, whose support FragmentManager is
 * needed to show the dialog, and the card has both a select component and select content. The
 * dialog gets a DocTypeSelectListener bound to the same content, holder and dialog, so a choice
 * updates this card and closes the dialog. invoke adapts the Kotlin function interface by casting
 * its argument to View.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.chat.data.CardDocDraftAllContent;
import com.evtanix.legaladvice.chat.data.CardSelectComponent;
import com.evtanix.legaladvice.chat.data.SelectContent;
import com.evtanix.legaladvice.view.dialog.message.DocTypesDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OpenDocTypesListener extends Lambda implements Function1 {
    final Context hostContext;
    final CardDocDraftAllContent docContent;
    final DocDraftSelectHolder docHolder;

    OpenDocTypesListener(Context hostContext, CardDocDraftAllContent docContent, DocDraftSelectHolder docHolder) {
        super(1);
        this.hostContext = hostContext;
        this.docContent = docContent;
        this.docHolder = docHolder;
    }

    public final void onClick(View view) {
        // A non-activity context, or one that is not a FragmentActivity, makes the tap do nothing.
        if (hostContext instanceof FragmentActivity) {
            CardSelectComponent selectComponent = docContent.getSelect_component();
            if (selectComponent != null) {
                SelectContent selectContent = selectComponent.getSelect_content();
                if (selectContent != null) {
                    Context activity = hostContext;
                    CardDocDraftAllContent content = docContent;
                    DocDraftSelectHolder holder = docHolder;
                    DocTypesDialog dialog = DocTypesDialog.factory.newInstance(selectContent);
                    // The listener is given the dialog instance itself so it can dismiss it once a
                    // choice arrives.
                    dialog.setCallback((new DocTypeSelectListener(content, holder, dialog)));
                    FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    dialog.show(supportFragmentManager, "DocTypesDialog");
                }

            }
        }
    }

    @Override
    public Object invoke(Object p1) {
        this.onClick((View) p1);
        return Unit.INSTANCE;
    }
}
