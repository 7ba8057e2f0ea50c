/*
 * Text that wraps a literal string and returns it unchanged whatever the context. Equality and
 * hash follow the string's content, and the string is the only value written to a Parcel. Gson
 * field names are fixed by annotations.
 */
package com.evtanix.permission.requester.text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Text of string text.
 */
final class StringText extends Text implements Parcelable {
  /**
   * Parcelable factory that rebuilds an instance through the Parcel constructor.
   */
  public static final Creator<StringText> CREATOR = new Creator<StringText>() {
    @Override
    public StringText createFromParcel(Parcel in) {
      return new StringText(in);
    }

    @Override
    public StringText[] newArray(int size) {
      return new StringText[size];
    }
  };
  @NonNull
  @SerializedName("text")
  private final String text;
  /**
   * Lazily filled hash cache, where 0 means not yet computed; Gson serialises it under "hashCode".
   */
  @SerializedName("hashCode")
  private int hashCode;

  /**
   * Create instance by a string.
   *
   * @param text The string text.
   */
  protected StringText(@NonNull String text) {
    this.text = text;
  }

  @NonNull
  @Override
  public String asString(@NonNull Context context) {
    return text;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof StringText) {
      StringText text = (StringText) o;
      // Compares content, so two instances made from equal strings are equal.
      return this.text.equals(text.text);
    }

    return false;
  }

  @Override
  public int hashCode() {
    int result = hashCode;

    // Caches String.hashCode(); a string whose hash is 0, such as "", is recomputed on every call.
    if (result == 0) {
      result = text.hashCode();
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
    // The only value written, so the Parcel constructor must read exactly one string back.
    dest.writeString(text);
  }

  /**
   * Create instance by a parcel.
   *
   * @param in The parcel.
   */
  protected StringText(@NonNull Parcel in) {
    // A null string read from the parcel throws NullPointerException, keeping the text non-null.
    text = Objects.requireNonNull(in.readString());
  }
}
