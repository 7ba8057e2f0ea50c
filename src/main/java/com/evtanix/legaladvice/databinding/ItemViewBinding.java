/*
 * Looks up four child views of a row layout by resource ID and keeps them, with the root, for
 * direct access. bind searches for them in a fixed order. At the first lookup that returns null it
 * stops and throws a NullPointerException naming that ID; otherwise it builds the binding.
 */
package com.evtanix.legaladvice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.evtanix.legaladvice.R;

public final class ItemViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final AppCompatTextView leftText;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final AppCompatTextView rightText;

  private ItemViewBinding(@NonNull View rootView, @NonNull View bottomLine,
      @NonNull AppCompatTextView leftText, @NonNull AppCompatImageView rightIcon,
      @NonNull AppCompatTextView rightText) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break to one shared error path, and id still
    // holds the last ID tried, so the message names the view that was not found.
    missingId: {
      id = R.id.ivBottomLine;
      View bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.ivLeftText;
      AppCompatTextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.ivRightIcon;
      AppCompatImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.ivRightText;
      AppCompatTextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      // The root is stored as a plain View with no cast, so this step accepts any root type.
      return new ItemViewBinding(rootView, bottomLine, leftText, rightIcon, rightText);
    }
    // getResourceName turns the int ID into its full name, in the form package:id/entry, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
