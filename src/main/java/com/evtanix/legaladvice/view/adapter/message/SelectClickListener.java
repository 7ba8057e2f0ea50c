/*
 * Click handler for the next button once a value has been chosen. It turns the message's
 * origin_content and content templates into format strings and fills each with the chosen value.
 * It then marks the card "show", passes both texts to the holder's stored link callback, and
 * switches the holder to its read-only look. A missing message or template yields an empty text
 * instead of stopping the flow.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.view.View;

import com.evtanix.legaladvice.chat.callback.OnLinkClickListener;
import com.evtanix.legaladvice.chat.data.CardDocDraftAllContent;
import com.evtanix.legaladvice.chat.data.CardSelectComponent;
import com.evtanix.legaladvice.chat.data.CardSelectComponentMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class SelectClickListener extends Lambda implements Function1 {
    final CardSelectComponent component;
    final CardDocDraftAllContent content;
    final DocDraftSelectHolder holder;

    SelectClickListener(CardSelectComponent component, CardDocDraftAllContent content, DocDraftSelectHolder holder) {
        super(1);
        this.component = component;
        this.content = content;
        this.holder = holder;
    }

    public final void onClick(View it) {
        String format = null;
        CardSelectComponentMessage message = component.getMessage();
        if (message != null) {
            String origin_content = message.getOrigin_content();
            if (origin_content != null) {
                // Percent signs are escaped before "{}" is turned into "%s", so the inserted
                // specifier is not itself doubled. For example, "Draft {} (100%)" becomes "Draft
                // %s (100%%)", which formats with the value "Lease" to "Draft Lease (100%)".
                format = StringsKt.replace(StringsKt.replace(origin_content, "%", "%%", false), "{}", "%s", false);
            }
        }
        String format1 = null;
        CardSelectComponentMessage message1 = component.getMessage();
        if (message1 != null) {
            String content = message1.getContent();
            if (content != null) {
                format1 = StringsKt.replace(StringsKt.replace(content, "%", "%%", false), "{}", "%s", false);
            }
        }
        // Any literal "%" in the template was escaped above so it prints as-is; a missing template
        // gives an empty string.
        String originText = String.format(format == null ? "" : format, component.getValue());
        String contentText = String.format(format1 == null ? "" : format1, component.getValue());

        // The status is set before the callback and the refresh, so a later bind with this same
        // content takes the read-only path.
        content.setCard_status("show");
        OnLinkClickListener callback = DocDraftSelectHolder.getCallback(holder);
        if (callback != null) {
            callback.onLinkClick(originText, contentText);
        }
        // The refresh runs after the callback, so the card locks whether or not a callback was
        // set.
        DocDraftSelectHolder.refreshShown(holder, content);
    }

    @Override
    public Object invoke(Object p1) {
        this.onClick((View) p1);
        return Unit.INSTANCE;
    }

}
