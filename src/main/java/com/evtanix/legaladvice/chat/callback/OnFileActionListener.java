/*
 * Callback receiving a file URL and its name for a file action.
 */
package com.evtanix.legaladvice.chat.callback;

/**
 * 文件操作监听器
 */
public interface OnFileActionListener {

    public void onFileAction(String url, String name);
}
