/*
 * Receives the camera permission result for the QR icon. When every permission is granted it
 * starts QrCodeActivity from the given MineFragment; otherwise it does nothing.
 */
package com.evtanix.legaladvice.view.fragment.main;

import android.content.Intent;

import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.scan.QrCodeActivity;
import com.evtanix.permission.requester.PermissionResult;

public final class QrCodePermissionCallback implements PermissionCallback {

    /**
     * The fragment supplies the activity context for the intent and starts the scanner.
     */
    final MineFragment fragment;

    QrCodePermissionCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(PermissionResult permissionResult) {
        if (permissionResult.isAllGranted()) {
            fragment.startActivity(new Intent(fragment.getActivity(), QrCodeActivity.class));
        }
    }
}
