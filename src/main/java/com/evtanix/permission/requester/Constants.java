package com.evtanix.permission.requester;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

/**
 * Constants of the permission requester.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * The title and content shown for a known set of permissions.
     */
    public enum TextFactory {
        CAMERA("相机权限使用说明", "用于拍照、扫描二维码等场景", Manifest.permission.CAMERA),
        STORAGE("存储权限使用说明", "用于保存图片、选择和上传文件等场景",
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        READ_STORAGE("存储权限使用说明", "用于选择和上传文件等场景", Manifest.permission.READ_EXTERNAL_STORAGE),
        PHONE_STATE("电话权限使用说明", "用于识别设备，保障账号安全", Manifest.permission.READ_PHONE_STATE),
        RECORD_AUDIO("麦克风权限使用说明", "用于语音输入", Manifest.permission.RECORD_AUDIO);

        @NonNull
        private final String title;
        @NonNull
        private final String content;
        @NonNull
        private final String[] permissions;

        TextFactory(@NonNull String title, @NonNull String content, @NonNull String... permissions) {
            this.title = title;
            this.content = content;
            this.permissions = permissions;
        }

        @NonNull
        public String getTitle() {
            return title;
        }

        @NonNull
        public String getContent() {
            return content;
        }

        /**
         * The texts for exactly these permissions, in this order, or null when none are known.
         */
        @Nullable
        public static TextFactory getText(@NonNull String... permissions) {
            for (TextFactory factory : values()) {
                if (Arrays.equals(factory.permissions, permissions)) {
                    return factory;
                }
            }
            return null;
        }
    }
}
