/*
 * Minimal view-binding holder: a LinearLayout root, returned by getRoot with its narrowed type.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UpdateNotificationViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
