package com.evtanix.legaladvice.chat.callback;

import com.evtanix.legaladvice.chat.data.MessageContentData;

/**
 * 内容点击监听器
 */
public interface OnContentClickListener {

    /**
     * 内容点击
     *
     * @param title 标题
     * @param url 内容链接
     * @param data 详细信息
     */
    public void onContentClick(String title, String url, MessageContentData data);
}
