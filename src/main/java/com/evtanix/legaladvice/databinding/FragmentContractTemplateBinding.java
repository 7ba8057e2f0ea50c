/*
 * Implements ViewBinding around a single RelativeLayout field, rootView, which getRoot returns
 * unchanged as the root of this binding.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentContractTemplateBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
