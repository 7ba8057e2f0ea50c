/*
 * Keeps a LinearLayout as this binding's root view and returns that same object from getRoot on
 * each call.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentDocDraftBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
