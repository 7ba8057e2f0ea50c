/*
 * Scans QR codes with the camera and routes the decoded text. Each decode goes to
 * handleScanResult, which either hands a qrid to the PC login screen or passes the raw text to the
 * scheme router, then closes the activity. Scanning starts in onResume once the camera is granted,
 * directly or via PermissionResultListener, and stops in onPause. View calls go through the
 * nullable binding set in inflateBinding.
 */
package com.evtanix.legaladvice.scan

import com.evtanix.legaladvice.R
import com.evtanix.legaladvice.databinding.ActivityQcodeScanBinding
import com.evtanix.legaladvice.util2.ToastUtils
import com.evtanix.legaladvice.permission.PermissionType
import com.evtanix.legaladvice.permission.PermissionUtils
import com.evtanix.legaladvice.util.DebugUtils
import com.evtanix.legaladvice.util.LoginHelper
import com.evtanix.legaladvice.util.SchemeRouter
import com.evtanix.legaladvice.util.StringUtils
import com.evtanix.legaladvice.view.activity.login.PcLoginActivity
import com.evtanix.legaladvice.view.base.BaseBindingActivity
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil
import com.google.zxing.Result

/**
 * qrCode扫描页面
 */
class QrCodeActivity : BaseBindingActivity<ActivityQcodeScanBinding>() {

    private var binding: ActivityQcodeScanBinding? = null

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.scan_str)
        binding?.scanView?.setOnDecodeScanListener { result, barcode ->
            handleScanResult(result)
            true
        }
    }

    private fun handleScanResult(result: Result?) {
        // Null results, and results with null or empty text, are ignored and the screen stays
        // open.
        result ?: return
        val qrResult = result.text
        if (qrResult == null || StringUtils.isEmpty(qrResult)) {
            return
        }
        if (DebugUtils.isDebug()) {
            ToastUtils.show(qrResult)
        }
        // A null or empty id means the text is not a matching login code, so it is opened as a
        // scheme link instead.
        val qrId = parseQrId(qrResult)
        if (qrId.isNullOrEmpty()) {
            SchemeRouter.openScheme(context, qrResult)
        } else {
            LoginHelper.requireLogin(this) {
                PcLoginActivity.launcher.start(this, qrId)
            }
        }
        // Runs in both branches right after dispatch, so each accepted scan closes the scanner.
        finish()
    }

    private fun parseQrId(result: String): String? {
        if (!result.contains(qridPrefix)) {
            return null
        }
        // Example: p?source=da_fazhi&qrid=abc splits into source=da_fazhi and qrid=abc and yields
        // abc; without a '?', indexOf is -1 and the whole text is split.
        val start = result.indexOf("?")
        val params = result.substring(start + 1)
        val array = params.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (hasSourceMatch(array)) {
            return findQrId(array)
        }
        return null
    }

    private fun findQrId(params: Array<String>): String? {
        for (param in params) {
            if (param.contains(qridPrefix)) {
                // Every occurrence of qrid= is removed from the first parameter containing it.
                return param.replace(qridPrefix, "")
            }
        }
        return null
    }

    private val sourcePrefix = "source="
    private val expectedSource = "da_fazhi"
    private val qridPrefix = "qrid="

    private fun hasSourceMatch(params: Array<String>): Boolean {
        for (param in params) {
            if (param.contains(sourcePrefix)) {
                val sourceId = param.replace(sourcePrefix, "")
                // Only the first parameter containing source= is checked; a mismatch there returns
                // false without looking further.
                return expectedSource == sourceId
            }
        }
        return false
    }

    override fun getStatusBarHeight(): Int {
        StatusBarUtil.setTransparentStatusBar(this)
        return 1
    }

    override fun inflateBinding(): ActivityQcodeScanBinding {
        val viewBinding = ActivityQcodeScanBinding.inflate(layoutInflater)
        binding = viewBinding
        return viewBinding
    }

    override fun onPause() {
        super.onPause()
        binding?.scanView?.stopScan(this)
    }

    override fun onResume() {
        super.onResume()
        binding?.scanView?.apply {
            // Checked on every resume, so coming back with the camera granted starts scanning
            // without another request.
            if (PermissionUtils.isCameraGranted(this@QrCodeActivity)) {
                startScan(this@QrCodeActivity)
            } else {
                val permissions = arrayOf<PermissionType?>(PermissionType.CAMERA)
                PermissionUtils.requestPermissions(this@QrCodeActivity
                        , PermissionResultListener(this, this@QrCodeActivity)
                        , getString(R.string.camera_permission_dialog_title_text)
                        , getString(R.string.camera_permission_dialog_content_text)
                        , permissions)
            }
        }
    }

}
