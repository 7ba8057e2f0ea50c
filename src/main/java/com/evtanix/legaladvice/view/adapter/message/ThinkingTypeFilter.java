/*
 * Predicate matching thinking entries of type 5, the loading title entries, so
 * collectThinkingItems can strip them from its recorded list with removeAll.
 */
package com.evtanix.legaladvice.view.adapter.message;

import com.evtanix.legaladvice.chat.data.SseThinkingData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 匹配类型为 5（加载中）的思考条目。
 */
final class ThinkingTypeFilter extends Lambda<Boolean> implements Function1<SseThinkingData, Boolean> {
    public static final ThinkingTypeFilter INSTANCE = new ThinkingTypeFilter();

    ThinkingTypeFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(SseThinkingData dataValue) {
        Integer type = dataValue.getType();
        // A null type never matches.
        return type != null && type == 5;
    }
}
