/*
 * Implements ViewBinding for a layout whose root is a FrameLayout, returned by getRoot.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
