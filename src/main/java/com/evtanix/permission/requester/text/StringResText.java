/*
 * Text backed by an Android string resource id, resolved through the context's resources each time
 * asString is called. Equality and hash depend only on the id, and the id is the only value
 * written to a Parcel. Gson field names are fixed by annotations.
 */
package com.evtanix.permission.requester.text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

/**
 * Text of string resource.
 */
final class StringResText extends Text implements Parcelable {
  /**
   * Parcelable factory that rebuilds an instance through the Parcel constructor.
   */
  public static final Parcelable.Creator<StringResText> CREATOR = new Parcelable.Creator<StringResText>() {
    @Override
    public StringResText createFromParcel(Parcel in) {
      return new StringResText(in);
    }

    @Override
    public StringResText[] newArray(int size) {
      return new StringResText[size];
    }
  };
  @StringRes
  @SerializedName("textRes")
  private final int textRes;
  /**
   * Cache for the hash, where 0 means not yet computed; Gson also serialises it under "hashCode".
   */
  @SerializedName("hashCode")
  private int hashCode;

  /**
   * Create instance.
   *
   * @param res The string resource.
   */
  protected StringResText(@StringRes int res) {
    textRes = res;
  }

  @NonNull
  @Override
  public String asString(@NonNull Context context) {
    // Looked up on each call, so the text follows the current resource configuration; an unknown
    // id makes Resources throw NotFoundException.
    return context.getResources().getString(textRes);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof StringResText) {
      StringResText text = (StringResText) o;
      return textRes == text.textRes;
    }

    return false;
  }

  @Override
  public int hashCode() {
    int result = hashCode;

    // The hash is just the id, so id 0 is recomputed on every call and always stays 0.
    if (result == 0) {
      result = textRes;
      hashCode = result;
    }

    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes only the id, and the Parcel constructor reads it back in the same order; the cached
    // hash is recomputed after unparcelling.
    dest.writeInt(textRes);
  }

  /**
   * Create instance form parcel.
   *
   * @param in The parcel.
   * @see #writeToParcel(Parcel, int)
   */
  protected StringResText(Parcel in) {
    textRes = in.readInt();
  }
}
