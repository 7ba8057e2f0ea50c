package com.evtanix.permission.requester.text;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.gson.annotations.JsonAdapter;
import com.evtanix.permission.requester.utils.CustomJsonAdapter;

/**
 * A data object for let you can directly pass string resource ID or String.
 * 标题和权限内容Text
 *
 */
@JsonAdapter(CustomJsonAdapter.class)
public abstract class Text implements Parcelable {
  /**
   * Before the instance created.
   */
    Text() {}

  /**
   * Obtains an instance by a string.
   *
   * @param text The string.
   * @return A instance.
   */
    public static Text of(@NonNull String text) {
    // Both factories hide the concrete classes, and Gson goes through CustomJsonAdapter because
    // Text is abstract.
    return new StringText(text);
  }

  /**
   * Obtains an instance by a string resource ID.
   *
   * @param res The string resource ID.
   * @return A instance.
   */
  public static Text of(@StringRes int res) {
    // The resource is resolved only in asString, so the shown text follows the current locale of
    // the passed context.
    return new StringResText(res);
  }

  /**
   * Converts into string.
   *
   * @param context The context.
   * @return The string of this text.
   */
  @NonNull
  public abstract String asString(@NonNull Context context);
}
