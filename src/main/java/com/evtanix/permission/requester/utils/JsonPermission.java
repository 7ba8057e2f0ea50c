/*
 * Flat, Gson-serialisable form of a Permission, holding its title text, content text and
 * permission array under fixed JSON keys. of() copies the three values from a Permission, and
 * toPermission rebuilds one through Permission.Builder.
 */
package com.evtanix.permission.requester.utils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.evtanix.permission.requester.Permission;
import com.evtanix.permission.requester.text.Text;

/**
 * permission与jsonPermission实体对应,jsonPermission是permission的json数据形式
 *
 */

public class JsonPermission {
    /**
     * The SerializedName keys fix the JSON layout; renaming them makes older stored JSON fail to
     * map onto these fields.
     */
    @NonNull
    @SerializedName("titleText")
    private final Text titleText;
    @NonNull
    @SerializedName("contentText")
    private final Text contentText;
    @NonNull
    @SerializedName("permissionArray")
    private final String[] permissionArray;

    /**
     * 由权限实体构造
     *
     * @param permission 权限实体
     */
    private JsonPermission(@NonNull Permission permission) {
        // Reads the title through getTileText, which is spelled that way on Permission.
        this.titleText = permission.getTileText();
        this.contentText = permission.getContentText();
        this.permissionArray = permission.getPermissions();
    }

    /**
     * 获取JsonPermission实例
     *
     * @param permission 权限实体
     * @return jsonPermission 实例
     */
    public static JsonPermission of(@NonNull Permission permission) {

        return new JsonPermission(permission);
    }

    /**
     * 获取Permission实例
     *
     * @return 权限实体
     */
    public Permission toPermission() {
        // The permission array goes to the Builder constructor and the two texts through setters
        // before build().
        return new Permission.Builder(permissionArray).setTitleText(titleText).setContentText(contentText).build();
    }
}
