/*
 * Keeps a ConstraintLayout as the root of a title bar binding and returns that field from the
 * getRoot override.
 */
package com.evtanix.legaladvice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludeTitleBackBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
