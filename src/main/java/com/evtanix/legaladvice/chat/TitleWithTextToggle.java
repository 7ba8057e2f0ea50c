/*
 * Forwards a checkbox change from the title-with-text card (view type 22) to the adapter's
 * selectionChangedCallback, but only when that card was bound as the last message.
 */
package com.evtanix.legaladvice.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TitleWithTextToggle extends Lambda implements Function1 {
	final boolean isLastMessage;
	final ChatAdapter adapter;

	TitleWithTextToggle(boolean isLastMessage, ChatAdapter adapter) {
		super(1);
		this.isLastMessage = isLastMessage;
		this.adapter = adapter;
	}

	/**
	 * The callback is looked up on every call, so one set after binding still counts; a null
	 * callback drops the change.
	 */
	public final void notifySelection(boolean selected) {
		if (this.isLastMessage) {
			Function1<Boolean, Unit> selectCallback = this.adapter.getSelectionChangedCallback();
			if (selectCallback != null) {
				selectCallback.invoke(selected);
			}
		}
	}

	@Override
	public Object invoke(Object value) {
		this.notifySelection(((Boolean)value).booleanValue());
		return Unit.INSTANCE;
	}
}
