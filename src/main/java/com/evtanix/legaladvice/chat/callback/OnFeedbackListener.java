/*
 * Callback receiving a feedback type, an id and text content.
 */
package com.evtanix.legaladvice.chat.callback;

/**
 * 反馈监听器
 */
public interface OnFeedbackListener {

    public void onFeedback(int type, String id, String content);
}
