/*
 * View-binding holder with one plain View root, which getRoot hands back unchanged.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewMainTabBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
