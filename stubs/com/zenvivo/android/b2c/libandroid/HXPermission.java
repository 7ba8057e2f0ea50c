/*
 * Stand-in for the vendor's runtime-permission library (com.zenvivo.android.b2c.libandroid), which is not served by
 * any registry. Only what the app calls: with(activity).dangerousPermission(names).request(callback). It asks the
 * system through a view-less fragment and reports granted / denied lists as the library's callback does.
 */
package com.zenvivo.android.b2c.libandroid;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvivo.android.b2c.libandroid.permission.OnPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HXPermission {

    private static final String TAG = "HXPermissionRequest";
    private static final int REQUEST_CODE = 0x4850;

    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private String[] permissions = new String[0];

    private HXPermission(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    @NonNull
    public static HXPermission with(@NonNull FragmentActivity activity) {
        return new HXPermission(activity);
    }

    @NonNull
    public HXPermission dangerousPermission(@NonNull String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(@NonNull OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** Asks the system once and hands the answer to the callback. */
    public static final class RequestFragment extends Fragment {
        private String[] permissions;
        private OnPermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean doNotAskAgain = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    doNotAskAgain |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            OnPermissionCallback target = callback;
            permissions = null;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                target.onGranted(granted, true);
            } else {
                target.onDenied(denied, doNotAskAgain, granted, false);
            }
        }
    }
}
