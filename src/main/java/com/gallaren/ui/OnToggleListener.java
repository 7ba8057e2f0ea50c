/*
 * Single-method callback that reports a toggle as one boolean, the enabled state.
 */
package com.gallaren.ui;

public interface OnToggleListener{
    void onToggle(boolean enable);
}
