/*
 * Implements ViewBinding for a layout whose root is a RelativeLayout, returned by getRoot.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityImageCropBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
