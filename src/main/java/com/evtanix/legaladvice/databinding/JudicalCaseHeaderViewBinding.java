/*
 * Exposes a FrameLayout as this ViewBinding's root; getRoot returns the stored rootView field
 * directly, binding no other views.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class JudicalCaseHeaderViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
