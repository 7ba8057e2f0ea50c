/*
 * Runs a runtime-permission request through PermissionRequester. When something is still missing,
 * it tells the user which permissions are off and offers a jump to the app's settings page.
 * requestPermissions turns the PermissionType array into permission names and hands them to the
 * requester on the host FragmentActivity. A full grant goes straight to the caller's callback, and
 * anything else goes to showResult, which either shows a toast and calls back at once, or shows
 * one settings dialog whose dismissal calls back. The dialog is kept in one object-wide field so
 * that only one is showing at a time, and that field is cleared again on dismiss.
 */
package com.evtanix.legaladvice.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.log.RouterLogger
import com.evtanix.permission.requester.Permission
import com.evtanix.permission.requester.PermissionCallBack
import com.evtanix.permission.requester.PermissionRequester
import com.evtanix.permission.requester.PermissionResult
import com.evtanix.permission.requester.strategy.NoGrantor

object PermissionUtils {
    /**
     * The settings dialog currently on screen, shared by every caller of this object;
     * showSettingDialog sets it and onDialogDismiss resets it to null.
     */
    private var dialog: AlertDialog? = null

    /**
     * 请求权限，包含了底层的处理
     */
    @JvmStatic
    fun requestPermissions(
        context: Context?,
        permissionCallback: PermissionCallback?,
        permissionTitle: String?, permissionContent: String?,
        permissions: Array<PermissionType?>
    ) {
        // Returns without calling the callback when there is no context, when either text is
        // empty, or when the array has no elements; an array holding only nulls passes this check
        // and yields an empty name list.
        if (context == null || TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionContent) || permissions.isEmpty()) {
            return
        }

        // 权限申请
        try {
            val permissionNames = toNameArray(permissions)
            val permission = Permission.builder(*permissionNames)
                .setTitleText(permissionTitle.orEmpty())
                .setContentText(permissionContent.orEmpty())
                .build()
            // getFragmentActivity throws IllegalStateException when the context chain reaches no
            // activity; the catch below only logs it, so the callback is not called.
            PermissionRequester.of(getFragmentActivity(context))
                .setPermission(permission)
                .setGrantor(NoGrantor.of())
                .requirePermission(object : PermissionCallBack {
                    // Requester errors are only logged, so the caller's callback is not invoked
                    // for this request.
                    override fun onException(exception: Exception) {
                        RouterLogger.getInstance().logException("YQPermissionUtils", "", exception)
                    }

                    override fun onResult(permissionResult: PermissionResult) {
                        // When any permission is reported denied, showResult checks each type
                        // itself and uses that check to choose between a toast and the settings
                        // dialog.
                        if (!permissionResult.allGranted) {
                            showResult(context, permissionResult, permissionCallback, permissions)
                        } else {
                            permissionCallback?.onResult(permissionResult)
                        }
                    }
                })
        } catch (e: Exception) {
            RouterLogger.getInstance().logException("YQPermissionUtils", "", e)
        }
    }

    /**
     * 提示用户，权限未打开的情况
     */
    private fun joinDeniedNames(permissions: Array<PermissionType?>, context: Context): String {
        // Builds the denied-permission text from each type's live grant state, not from the
        // requester's result, and optional types are included. Each label is followed by the
        // one-character separator and the last one is cut off, so two denied types labelled A and
        // B give "A，B", and none give an empty string.
        val deniedText = StringBuilder()
        for (type in permissions) {
            if (type == null) {
                continue
            }
            if (!type.isGranted(context)) {
                //未授予
                deniedText.append(type.getLabel())
                deniedText.append("，")
            }
        }
        if (deniedText.isNotEmpty()) {
            deniedText.setLength(deniedText.length - 1)
        }
        return deniedText.toString()
    }

    /**
     * 将 Array<PermissionType?> 转成Array<String>
     */
    private fun toNameArray(permissions: Array<PermissionType?>?): Array<String> {
        // Null entries are dropped, so an array of one camera type and one null becomes a
        // one-element array holding that type's permission name.
        val nameList: MutableList<String> = ArrayList()
        if (permissions == null || permissions.isEmpty()) {
            return nameList.toTypedArray()
        }
        for (type in permissions) {
            if (type == null) {
                continue
            }
            nameList.add(type.getPermissionName())
        }
        return nameList.toTypedArray()
    }

    /**
     * 判断所有权限是否都已经授权了
     */
    private fun allGranted(context: Context, permissions: Array<PermissionType?>): Boolean {
        // Optional types are skipped, so a request where only optional permissions were refused
        // counts as all granted here.
        for (type in permissions) {
            if (type == null) {
                continue
            }
            if (type.isOptional()) {
                continue
            }
            if (!type.isGranted(context)) {
                return false
            }
        }
        return true
    }

    /**
     * 弹窗提示未授权状况
     * @param permissionCallback 权限申请结果回调
     */
    private fun showResult(
        context: Context, result: PermissionResult, permissionCallback: PermissionCallback?,
        permissions: Array<PermissionType?>
    ) {
        // The prompt combines the app's label with the denied-label list, and both branches below
        // use it.
        val applicationName =
            context.applicationInfo.loadLabel(context.packageManager).toString()
        val settingPrompt = context.resources.getString(
            R.string.setting_prompt, applicationName,
            joinDeniedNames(permissions, context)
        )
        // When only optional permissions are missing, the user just gets a toast and the callback
        // fires at once with the original result; otherwise the callback waits until the dialog is
        // dismissed.
        if (allGranted(context, permissions)) { //全部授权，直接提示
            Toast.makeText(context, settingPrompt, Toast.LENGTH_SHORT).show()
            if (permissionCallback != null) {
                permissionCallback.onResult(result)
            }
        } else {  //部分授权或未授权，根据需求选择几个权限对应的设置提示
            showSettingDialog(
                context,
                R.string.cancel,
                null,
                settingPrompt,
                DialogInterface.OnDismissListener {
                    onDialogDismiss(permissionCallback, result, it)
                })
        }
    }

    private fun onDialogDismiss(
        permissionCallback: PermissionCallback?,
        permissionResult: PermissionResult,
        di: DialogInterface
    ) {
        // Passes on the result captured when the request finished rather than a fresh check, then
        // clears the shared field so the next request can show its own dialog.
        if (permissionCallback != null) {
            permissionCallback.onResult(permissionResult)
        }
        setDialog(null)
    }

    /**
     * 获取FragmentActivity，权限要求的需要
     */
    @Throws(java.lang.IllegalStateException::class)
    private fun getFragmentActivity(context: Context): FragmentActivity {
        // Walks down the ContextWrapper chain until it reaches an Activity; an Activity reached
        // this way is cast directly to FragmentActivity.
        if (context is Activity) {
            return context as FragmentActivity
        } else if (context is ContextWrapper) {
            val baseContext = (context as ContextWrapper).baseContext
            return getFragmentActivity(baseContext)
        }
        throw IllegalStateException("current activity is not a fragment activity")
    }

    /**
     * 对话框展示，用户操作结果
     * @param negativeTextRes // 取消按钮的文本资源
     * @param onClickListener // 取消按钮点击事件
     * @param message //提示内容
     * @param onDismissListener //弹窗消失事件
     */
    private fun showSettingDialog(
        context: Context,
        negativeTextRes: Int,
        onClickListener: DialogInterface.OnClickListener?,
        message: String,
        onDismissListener: DialogInterface.OnDismissListener
    ) {
        // While a dialog is showing, a second request returns here without attaching its dismiss
        // listener, so its callback is not called from this path.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val settingDialog = AlertDialog.Builder(context, 4)
            .setTitle(R.string.permission_setting)
            .setMessage(message)
            .setPositiveButton(
                R.string.setting
            ) { di, which -> openAppSettings(context, di, which) }
            .setNegativeButton(negativeTextRes, onClickListener)
            .setOnDismissListener(onDismissListener)
            .create()
        // Back presses and outside taps cannot close it, so it only goes away through one of its
        // two buttons; each button dismisses it and so fires onDismissListener.
        settingDialog.setCancelable(false)
        settingDialog.setCanceledOnTouchOutside(false)
        settingDialog.show()
        dialog = settingDialog
    }

    /**
     * 打开设置界面，让用户进行权限设置
     */
    private fun openAppSettings(context: Context, di: DialogInterface, which: Int) {
        // Opens this app's system detail page, where permissions can be switched on; the dialog's
        // dismissal reports the earlier result right away, before the user changes anything there.
        val packageURI = Uri.parse("package:" + context.packageName)
        val appSetting = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
        context.startActivity(appSetting)
    }

    fun isCameraGranted(context: Context): Boolean {
        // Checks only the CAMERA permission against the current grant state, independent of any
        // request made through this object.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }
}
