/*
 * Callback that reports the int position of a newly selected tab.
 */
package com.evtanix.legaladvice.chat.callback;

public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
