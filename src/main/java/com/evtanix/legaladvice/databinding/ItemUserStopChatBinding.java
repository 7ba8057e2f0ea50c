/*
 * Holds the AppCompatTextView that is itself the root of this item binding and returns it from
 * getRoot.
 */
package com.evtanix.legaladvice.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemUserStopChatBinding implements ViewBinding {
  @NonNull
  private AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
