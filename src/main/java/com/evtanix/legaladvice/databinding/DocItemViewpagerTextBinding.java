/*
 * Implements ViewBinding around one ScrollView field; getRoot returns that stored rootView as the
 * binding's root view.
 */
package com.evtanix.legaladvice.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DocItemViewpagerTextBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

}
