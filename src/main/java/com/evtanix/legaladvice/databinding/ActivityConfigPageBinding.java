/*
 * Implements ViewBinding for a layout whose root is a ConstraintLayout, and getRoot returns that
 * stored root view.
 */
package com.evtanix.legaladvice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityConfigPageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
