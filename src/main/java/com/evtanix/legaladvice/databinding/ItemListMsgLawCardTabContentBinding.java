/*
 * Exposes a LinearLayout as this ViewBinding's root; getRoot returns the stored rootView field
 * directly, binding no other views.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemListMsgLawCardTabContentBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
