/*
 * Holds an ItemView that is both the layout root and the setting row, so bind needs no child
 * lookup and stores the same object in both fields.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.widget.ItemView;

public final class ItemPermissionSettingBinding implements ViewBinding {
  @NonNull
  private final ItemView rootView;

  @NonNull
  public final ItemView settingItem;

  private ItemPermissionSettingBinding(@NonNull ItemView rootView, @NonNull ItemView settingItem) {
    this.rootView = rootView;
    this.settingItem = settingItem;
  }

  @Override
  @NonNull
  public ItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionSettingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ItemView fails here with ClassCastException, before any binding is
    // built.
    ItemView settingItem = (ItemView) rootView;

    return new ItemPermissionSettingBinding((ItemView) rootView, settingItem);
  }
}
