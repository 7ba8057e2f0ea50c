/*
 * Exposes a ConstraintLayout as this ViewBinding's root; getRoot returns the stored rootView field
 * directly, with no other views bound here.
 */
package com.evtanix.legaladvice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentAssistantBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
