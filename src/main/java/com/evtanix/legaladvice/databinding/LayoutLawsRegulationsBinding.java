/*
 * Holds the FrameLayout at the root of a regulations layout binding and returns it from getRoot.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutLawsRegulationsBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
