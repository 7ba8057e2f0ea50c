/*
 * Holds a RelativeLayout as the root of this binding and returns that stored view from the getRoot
 * override.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentLegalToolBaseBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
