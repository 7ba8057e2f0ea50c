package com.evtanix.permission.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.permission.requester.strategy.NoGrantor;
import com.evtanix.permission.requester.utils.SPLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/** The runtime permission request the app makes (camera, storage, microphone …) through the requester. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private final AtomicReference<PermissionResult> result = new AtomicReference<>();
    private final PermissionCallBack callBack = new PermissionCallBack() {
        @Override
        public void onResult(@NonNull PermissionResult permissionResult) {
            result.set(permissionResult);
        }

        @Override
        public void onException(@NonNull Exception e) {
            throw new AssertionError(e);
        }
    };

    private static Permission camera() {
        return Permission.builder(CAMERA).setTitleText("相机权限").setContentText("用于扫码").build();
    }

    @Test
    public void heldPermissionIsReportedGrantedWithoutAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        PermissionRequester.of(activity).setPermission(camera()).setGrantor(NoGrantor.of()).requirePermission(callBack);

        assertTrue(result.get().isAllGranted());
        assertEquals(PermissionStatus.GRANTED, SPLocale.getPermissionStatus(activity, CAMERA));
        assertFalse(PermissionRequester.isRequesting());
    }

    @Test
    public void askedPermissionFollowsTheUsersAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PermissionRequester.of(activity).setPermission(camera()).setGrantor(NoGrantor.of()).requirePermission(callBack);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the system was asked", asked);
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        assertTrue(PermissionRequester.isRequesting());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(result.get().isAllGranted());
        assertEquals(PermissionStatus.DENIED_NOT_SHOW, SPLocale.getPermissionStatus(activity, CAMERA));
        assertFalse(PermissionRequester.isRequesting());
    }

    @Test
    public void anAnswerAskedWithoutACallbackIsStillSaved() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PermissionRequester.of(activity).setPermission(camera()).setGrantor(NoGrantor.of()).requirePermission(null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PermissionStatus.DENIED_NOT_SHOW, SPLocale.getPermissionStatus(activity, CAMERA));
        assertFalse(PermissionRequester.isRequesting());
    }
}
