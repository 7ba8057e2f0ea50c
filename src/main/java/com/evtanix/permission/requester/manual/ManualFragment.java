package com.evtanix.permission.requester.manual;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evtanix.permission.requester.PermissionCallBack;
import com.evtanix.permission.requester.PermissionResult;
import com.evtanix.permission.requester.PermissionStatus;
import com.evtanix.permission.requester.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A view-less fragment that opens the app's settings page so the user grants the permissions by hand, then reports
 * their statuses to the callback when the user comes back, and removes itself.
 */
public final class ManualFragment extends Fragment {

    private static final int REQUEST_SETTINGS = 0x5e7;
    private static final String TAG = "ManualFragment";

    @Nullable
    private PermissionCallBack callBack;
    private boolean requestFlag;

    public void setCallBack(@Nullable PermissionCallBack callBack) {
        this.callBack = callBack;
    }

    public void setRequestFlag(boolean requestFlag) {
        this.requestFlag = requestFlag;
    }

    public void attachActivity(@NonNull FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (requestFlag) {
            requestFlag = false;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + requireContext().getPackageName()));
            try {
                startActivityForResult(intent, REQUEST_SETTINGS);
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onException(e);
                }
                detach();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SETTINGS) {
            return;
        }
        Bundle arguments = getArguments();
        List<String> permissions = arguments != null ? arguments.getStringArrayList(PermissionUtils.REQUEST_PERMISSIONS) : null;
        Map<String, PermissionStatus> statusMap = PermissionUtils.getPermissionStatus(this,
                permissions != null ? permissions : new ArrayList<>());
        if (callBack != null) {
            callBack.onResult(PermissionResult.of(statusMap));
        }
        detach();
    }

    private void detach() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
