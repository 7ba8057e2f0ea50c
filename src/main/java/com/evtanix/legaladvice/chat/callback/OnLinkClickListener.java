/*
 * Callback receiving a link's display name and its URL on click.
 */
package com.evtanix.legaladvice.chat.callback;

/**
 * 链接点击监听器
 */
public interface OnLinkClickListener {

    public void onLinkClick(String name, String url);
}
