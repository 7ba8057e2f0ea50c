package com.evtanix.permission.requester;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.permission.requester.text.Text;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A set of system permissions asked together, with the title and content the rationale dialogs show for them.
 * Two Permissions are equal when they ask for the same permissions with the same texts.
 */
public final class Permission implements Parcelable {

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    @NonNull
    @SerializedName("titleText")
    private final Text titleText;
    @NonNull
    @SerializedName("contentText")
    private final Text contentText;
    @NonNull
    @SerializedName("permissionArray")
    private final String[] permissionArray;

    private Permission(@NonNull Builder builder) {
        this.permissionArray = builder.permissions;
        this.titleText = builder.titleText;
        this.contentText = builder.contentText;
    }

    private Permission(@NonNull Parcel in) {
        permissionArray = in.createStringArray();
        titleText = in.readParcelable(Text.class.getClassLoader());
        contentText = in.readParcelable(Text.class.getClassLoader());
    }

    @NonNull
    public static Builder builder(@NonNull String... permissions) {
        return new Builder(permissions);
    }

    @NonNull
    public String[] getPermissions() {
        return permissionArray;
    }

    @NonNull
    public List<String> getPermissionList() {
        return new ArrayList<>(Arrays.asList(permissionArray));
    }

    @NonNull
    public Text getTileText() {
        return titleText;
    }

    @NonNull
    public Text getContentText() {
        return contentText;
    }

    @NonNull
    public String getTileText(@NonNull Context context) {
        return titleText.asString(context);
    }

    @NonNull
    public String getContentText(@NonNull Context context) {
        return contentText.asString(context);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        Permission other = (Permission) o;
        return Arrays.equals(permissionArray, other.permissionArray)
                && titleText.equals(other.titleText)
                && contentText.equals(other.contentText);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * Arrays.hashCode(permissionArray) + titleText.hashCode()) + contentText.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(permissionArray);
        dest.writeParcelable(titleText, flags);
        dest.writeParcelable(contentText, flags);
    }

    public static final class Builder {
        @NonNull
        private final String[] permissions;
        private Text titleText;
        private Text contentText;

        public Builder(@NonNull String[] permissions) {
            this.permissions = permissions;
        }

        public Builder setTitleText(@NonNull Text text) {
            this.titleText = text;
            return this;
        }

        public Builder setTitleText(@NonNull String text) {
            return setTitleText(Text.of(text));
        }

        public Builder setContentText(@NonNull Text text) {
            this.contentText = text;
            return this;
        }

        public Builder setContentText(@NonNull String text) {
            return setContentText(Text.of(text));
        }

        /**
         * A Permission asks for at least one permission and has both texts.
         */
        @NonNull
        public Permission build() {
            if (permissions.length == 0) {
                throw new IllegalArgumentException("permissions is empty!");
            }
            if (titleText == null || contentText == null) {
                throw new IllegalArgumentException("title and content text are required!");
            }
            return new Permission(this);
        }
    }
}
