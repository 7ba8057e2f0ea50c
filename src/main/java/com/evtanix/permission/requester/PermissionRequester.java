/*
 * Requests the runtime permissions described by a Permission for one FragmentActivity, classifies
 * each answer, stores it through SPLocale and reports a PermissionResult. Callers use of(), set
 * the Permission and optionally a Grantor, then call requirePermission on the main thread. When
 * every system permission is already held, the grantor decides whether a branch dialog must
 * confirm first. Otherwise HXPermission asks the system, with a rationale panel on top when some
 * permission is in DENIED state. Answers accumulate in mPermissionStatusMap until there is one per
 * requested name, then they are saved and reported, and the static isRequesting flag is cleared.
 */
package com.evtanix.permission.requester;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.evtanix.permission.requester.strategy.BranchGrantor;
import com.evtanix.permission.requester.strategy.DefaultGrantor;
import com.evtanix.permission.requester.strategy.Grantor;
import com.evtanix.permission.requester.text.Text;
import com.evtanix.permission.requester.utils.PermissionKey;
import com.evtanix.permission.requester.utils.SPLocale;
import com.zenvivo.android.b2c.libandroid.HXPermission;
import com.zenvivo.android.b2c.libandroid.permission.OnPermissionCallback;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Description:动态获取权限
 */
public final class PermissionRequester {

    /**
     * Also used as the fragment tag for both dialogs.
     */
    private static final String TAG = "PermissionRequester";

    /**
     * Filled lazily with a DefaultGrantor by requirePermission and checkCustomPermission when
     * nothing was set.
     */
    @Nullable
    private Grantor mGrantor;
    /**
     * Must be set before requirePermission, which dereferences it directly; checkCustomPermission
     * throws IllegalArgumentException if it is absent.
     */
    private Permission mPermission;
    /**
     * Static, so it is shared by every instance: request sets it and triggerCallBack clears it
     * once a result is complete.
     */
    private static boolean isRequesting = false;
    /**
     * Main-looper handler used to defer triggerCallBack until the current permission callback or
     * button click has returned.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Collects statuses across triggerCallBack calls; the result is reported only when its size
     * equals the number of requested names.
     */
    @NonNull
    private Map<String, PermissionStatus> mPermissionStatusMap = new HashMap<>();

    private final FragmentActivity mFragmentActivity;

    private PermissionRequester(@NonNull FragmentActivity activity) {
        mFragmentActivity = activity;
    }

    /**
     * Only a destroyed activity is rejected; the lifecycle state appears just in the message.
     */
    private void checkActivity(@NonNull FragmentActivity activity) {
        Lifecycle.State currentState = activity.getLifecycle().getCurrentState();
        if (activity.isDestroyed()) {
            throw new IllegalStateException(
                    activity.getLocalClassName() + " performing in a wrong lifecycle state : " + currentState.toString());
        }
    }

    public static boolean checkPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An empty array yields false rather than true, and the loop stops at the first name that is
     * not granted.
     */
    public static boolean checkPermissions(@NonNull Context context, @NonNull String[] permissions) {
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private Map<String, PermissionStatus> choosePermissionStatus(boolean granted, @NonNull List<String> permissions) {
        Map<String, PermissionStatus> statusMap = new HashMap<>();
        for (String permission : permissions) {
            if (granted) {
                statusMap.put(permission, PermissionStatus.GRANTED);
            } else {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                        mFragmentActivity, permission);
                if (shouldShow) {
                    statusMap.put(permission, PermissionStatus.DENIED);
                } else {
                    statusMap.put(permission, PermissionStatus.DENIED_NOT_SHOW);
                }
            }
        }
        return statusMap;
    }

    /**
     * True as soon as one name has DENIED status from PermissionUtils; for example {a:
     * DENIED_NOT_SHOW, b: DENIED} gives true, and an empty list gives false.
     */
    private boolean couldPopUpSystemDialogForPermission(@NonNull List<String> permissions) {
        if (permissions.isEmpty()) {
            return false;
        }
        boolean result = false;
        Map<String, PermissionStatus> map = PermissionUtils.getPermissionStatus(mFragmentActivity, permissions);
        ListIterator<String> permissionIt = permissions.listIterator();
        while (permissionIt.hasNext()) {
            String permission = permissionIt.next();
            if (map.get(permission) == PermissionStatus.DENIED) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Tolerates null and uses dismissAllowingStateLoss, so closing after the activity saved its
     * state does not throw.
     */
    private void dismissDialog(@Nullable PermissionDialog dialog) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @NonNull
    private Map<String, PermissionStatus> generateSingleStatus(@NonNull String[] permissions,
                                                               @NonNull PermissionStatus status) {
        Map<String, PermissionStatus> statusMap = new HashMap<>();
        for (String permission : permissions) {
            statusMap.put(permission, status);
        }
        return statusMap;
    }

    @NonNull
    private PermissionStatus getPermissionStatus(@NonNull String permission) {
        return SPLocale.getPermissionStatus(mFragmentActivity, permission);
    }

    @NonNull
    private Map<String, PermissionStatus> getPermissionStatusMap() {
        return mPermissionStatusMap;
    }

    public static boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Reports every requested name as GRANTED, synchronously, on the calling thread.
     */
    private void notifyBranchesGranted(@Nullable PermissionCallBack callBack) {
        Map<String, PermissionStatus> statusMap = generateSingleStatus(mPermission.getPermissions(), PermissionStatus.GRANTED);
        if (callBack != null) {
            triggerCallBack(statusMap, mPermission.getPermissions(), callBack);
        }
    }

    /**
     * Called only when the system permissions are already held. If the grantor rejects the
     * Permission, a branch dialog asks the user: cancel reports PURPOSE_DENIED for every name and
     * grant reports GRANTED. Each report is posted to the handler, so it runs after the click
     * handler has dismissed the dialog.
     */
    private void notifyPermissionsGranted(@NonNull Grantor grantor, @Nullable PermissionCallBack callBack) {
        if (grantor.granted(mPermission)) {
            notifyBranchesGranted(callBack);
        } else {
            PermissionBranchDialog dialog = PermissionBranchDialog.builder().setPermissionType(mPermission).build();

            dialog.setClickEvent(new PermissionBranchDialog.ClickEvent() {
                @Override
                public void onCancelPress() {
                    Map<String, PermissionStatus> statusMap = generateSingleStatus(mPermission.getPermissions(),
                            PermissionStatus.PURPOSE_DENIED);
                    if (callBack != null) {
                        handler.post(() -> triggerCallBack(statusMap, mPermission.getPermissions(), callBack));
                    }
                }

                @Override
                public void onGrantPress() {
                    handler.post(() -> notifyBranchesGranted(callBack));
                }
            });
            // showNow adds the fragment synchronously, so it is showing before this method
            // returns.
            dialog.showNow(mFragmentActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Each call creates a fresh instance with an empty status map; only isRequesting and handler
     * are shared.
     */
    public static PermissionRequester of(@NonNull FragmentActivity activity) {
        return new PermissionRequester(activity);
    }

    private void request(@NonNull String[] permissions, @Nullable PermissionDialog rationaleDialog,
                         @Nullable PermissionCallBack callBack) {
        // The flag is set before anything else, and stays set until triggerCallBack has collected
        // a status for every requested name.
        setRequestingFlag(true);
        // Before API 23, runtime permissions are granted at install time, so the else branch
        // reports every name as GRANTED at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (rationaleDialog != null) {
                // The rationale panel is added synchronously so it sits on top while the system
                // dialog is showing, and either HXPermission callback dismisses it.
                rationaleDialog.showNow(mFragmentActivity.getSupportFragmentManager(), TAG);
                Log.d(TAG, "show top Dialog");
            }
            HXPermission.with(mFragmentActivity)
                    .dangerousPermission(permissions)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onDenied(@NonNull List<String> deniedList,
                                             boolean doNotAskAgain,
                                             @NonNull List<String> grantedList,
                                             boolean allGranted) {
                            // Denied entries are classified with granted=false and end up as
                            // DENIED or DENIED_NOT_SHOW. Granted entries are recorded as GRANTED.
                            // Any denial still makes the whole result non-granted.
                            Map<String, PermissionStatus> statusMap = choosePermissionStatus(false, deniedList);
                            statusMap.putAll(choosePermissionStatus(true, grantedList));
                            dismissDialog(rationaleDialog);

                            if (callBack != null) {
                                handler.post(() -> triggerCallBack(statusMap, permissions, callBack));
                            }
                        }

                        @Override
                        public void onGranted(@NonNull List<String> permissionList, boolean allGranted) {
                            // Only the listed names become GRANTED. If this list covers just part
                            // of the request, triggerCallBack keeps the partial map and waits for
                            // the remaining names.
                            Map<String, PermissionStatus> statusMap = choosePermissionStatus(true, permissionList);
                            dismissDialog(rationaleDialog);

                            if (callBack != null) {
                                handler.post(() -> triggerCallBack(statusMap, permissions, callBack));
                            }
                        }
                    });
        } else {
            if (callBack != null) {
                triggerCallBack(generateSingleStatus(permissions, PermissionStatus.GRANTED), permissions, callBack);
            }
        }
    }

    /**
     * For a BranchGrantor the branch map is rebuilt from the requested names first, and each
     * GRANTED name then stores its branch; a name without a branch is logged and skipped. result
     * turns false on any non-GRANTED entry, and only a DefaultGrantor with every entry granted
     * saves the whole Permission: {a: GRANTED, b: DENIED} saves both statuses but not the
     * Permission.
     */
    private void savePermissionStatus(@NonNull Map<String, PermissionStatus> statusMap) {
        if (mGrantor instanceof BranchGrantor) {
            ((BranchGrantor) mGrantor).setPermissionsBranchMap(mPermission.getPermissions());
        }
        SPLocale.savePermissionStatus(mFragmentActivity, statusMap);
        boolean result = true;
        for (Map.Entry<String, PermissionStatus> entry : statusMap.entrySet()) {
            if (entry.getValue() == PermissionStatus.GRANTED) {
                if (mGrantor instanceof BranchGrantor) {
                    String key = entry.getKey();
                    String branch = ((BranchGrantor) mGrantor).getPermissionsBranchMap().get(key);
                    if (branch == null) {
                        Log.e(TAG, "savePermissionStatus: ", new IllegalArgumentException("can't find permission key!"));
                        continue;
                    }
                    SPLocale.savePermissionBranch(mFragmentActivity, entry.getKey(), branch);
                }
            } else {
                result = false;
            }
        }
        if (mGrantor instanceof DefaultGrantor && result) {
            SPLocale.savePermission(mFragmentActivity, mPermission);
        }
    }

    public static void setRequestingFlag(boolean status) {
        isRequesting = status;
    }

    /**
     * Merges the new statuses and finishes only when the count matches the request. For example,
     * requesting ["a","b"] and receiving {a: GRANTED} leaves size 1, so nothing is reported; a
     * later {b: DENIED} brings it to 2, and the map is saved, reported and the flag cleared, in
     * that order.
     */
    private void triggerCallBack(@NonNull Map<String, PermissionStatus> statusMap,
                                 @NonNull String[] permission, @NonNull PermissionCallBack callBack) {
        getPermissionStatusMap().putAll(statusMap);
        if (getPermissionStatusMap().size() == permission.length) {
            savePermissionStatus(getPermissionStatusMap());
            callBack.onResult(PermissionResult.of(getPermissionStatusMap()));
            setRequestingFlag(false);
        }
    }

    /**
     * The argument is used only for the system check; the grantor then judges the whole
     * mPermission, not this single name.
     */
    public boolean checkCustomPermission(@NonNull String permission) {
        if (!checkPermission(mFragmentActivity, permission)) {
            return false;
        }

        if (mGrantor == null) {
            mGrantor = DefaultGrantor.of(mFragmentActivity);
        }

        if (mPermission == null) {
            throw new IllegalArgumentException("Lack of Permission!");
        }
        return mGrantor.granted(mPermission);
    }

    /**
     * An empty array gives false, and the loop stops at the first name that fails.
     */
    public boolean checkCustomPermissions(@NonNull String[] permissions) {
        if (permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!checkCustomPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    @MainThread
    public void requirePermission(@Nullable PermissionCallBack permissionCallBack) {
        try {
            // A destroyed activity cannot host the dialogs, so the failure is rethrown as
            // IllegalStateException before any state is touched.
            checkActivity(mFragmentActivity);
        } catch (Exception e) {
            throw new IllegalStateException("Fail to request permission this moment because : ", e);
        }

        if (mGrantor == null) {
            mGrantor = DefaultGrantor.of(mFragmentActivity);
        }
        if (permissionCallBack == null) {
            // Without a callback the answer is still saved and the requesting flag cleared.
            permissionCallBack = new PermissionCallBack() {
                @Override
                public void onResult(@NonNull PermissionResult result) {
                }

                @Override
                public void onException(@NonNull Exception e) {
                }
            };
        }

        // When all system permissions are already held, the grantor and the branch dialog decide;
        // otherwise the system request follows, with the rationale panel only when some name is
        // still in DENIED state.
        if (checkPermissions(mFragmentActivity, mPermission.getPermissions())) {
            notifyPermissionsGranted(mGrantor, permissionCallBack);
        } else {
            if (couldPopUpSystemDialogForPermission(mPermission.getPermissionList())) {
                PermissionDialog rationaleDialog = PermissionDialog.builder()
                        .setPermissionType(mPermission).build();
                request(mPermission.getPermissions(), rationaleDialog, permissionCallBack);
            } else {
                request(mPermission.getPermissions(), null, permissionCallBack);
            }
        }
    }

    /**
     * Passing null makes the next requirePermission or checkCustomPermission fall back to a
     * DefaultGrantor.
     */
    public PermissionRequester setGrantor(@Nullable Grantor grantor) {
        mGrantor = grantor;
        return this;
    }

    public PermissionRequester setPermission(@NonNull Permission permission) {
        mPermission = permission;
        return this;
    }

    /**
     * When Constants.TextFactory has no text for these names, this returns without change, so any
     * earlier mPermission stays in place; otherwise it builds a Permission whose title and content
     * come from that text.
     */
    public PermissionRequester setPermission(@PermissionKey @NonNull String... permission) {
        Constants.TextFactory text = Constants.TextFactory
                .getText(permission);

        if (text == null) {
            return this;
        }

        mPermission = Permission.builder(permission)
                .setTitleText(Text.of(text.getTitle()))
                .setContentText(Text.of(text.getContent()))
                .build();
        return this;
    }
}
