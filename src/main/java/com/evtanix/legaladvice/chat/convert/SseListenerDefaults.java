package com.evtanix.legaladvice.chat.convert;

import com.evtanix.legaladvice.chat.data.SseThinkingData;

/**
 * The default bodies of ChatSseListener's optional callbacks, for Java listeners that override a
 * callback and still want the default behaviour.
 */
public final class SseListenerDefaults {
    private SseListenerDefaults() {
    }

    public static void applyDefaults(ChatSseListener listener) {
        ChatSseListener.DefaultImpls.onFinish(listener);
    }

    public static void onFinish(ChatSseListener listener) {
        ChatSseListener.DefaultImpls.onFinish(listener);
    }

    public static void onComplete(ChatSseListener listener) {
        ChatSseListener.DefaultImpls.onComplete(listener);
    }

    public static void onThinking(ChatSseListener listener, SseThinkingData data) {
        ChatSseListener.DefaultImpls.onThinking(listener, data);
    }
}
