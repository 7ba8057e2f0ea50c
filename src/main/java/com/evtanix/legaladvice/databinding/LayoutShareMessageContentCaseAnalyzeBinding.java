/*
 * Holds the RelativeLayout at the root of a share message content binding and returns it from
 * getRoot.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutShareMessageContentCaseAnalyzeBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
