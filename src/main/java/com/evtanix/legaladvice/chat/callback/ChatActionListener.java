/*
 * Callback pair without arguments, one for confirming and one for cancelling.
 */
package com.evtanix.legaladvice.chat.callback;

/**
 * 聊天操作监听器
 */
public interface ChatActionListener {

    public void onConfirm();

    public void onCancel();
}
