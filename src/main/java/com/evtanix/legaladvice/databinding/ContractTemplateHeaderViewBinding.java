/*
 * Implements ViewBinding around one FrameLayout field; getRoot returns that stored rootView as the
 * binding's root view.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ContractTemplateHeaderViewBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
