/*
 * Holds a FrameLayout root view for this binding and returns it from getRoot; no child views are
 * bound here.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeSceneBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
