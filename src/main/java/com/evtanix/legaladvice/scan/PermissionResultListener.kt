/*
 * Camera permission callback for the scanner: scanning starts on the given view with the activity
 * only when every requested permission is granted; otherwise nothing happens.
 */
package com.evtanix.legaladvice.scan

import com.evtanix.legaladvice.permission.PermissionCallback
import com.evtanix.legaladvice.scan.view.DecodeScanView
import com.evtanix.permission.requester.PermissionResult

class PermissionResultListener(private val view: DecodeScanView
                               , private val activity: QrCodeActivity) : PermissionCallback {
    override fun onResult(permissionResult: PermissionResult) {
        if (permissionResult.isAllGranted) {
            view.startScan(activity)
        }
    }
}
