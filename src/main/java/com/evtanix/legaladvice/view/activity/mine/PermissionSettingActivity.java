/*
 * Shows a fixed list of four permission types in a RecyclerView through PermissionSettingAdapter
 * and re-binds the rows each time the screen resumes. initViews gives the list its layout manager,
 * initData creates the adapter, attaches it and fills it, and the Companion's start method opens
 * the screen from a Context.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.view.adapter.PermissionSettingAdapter;
import com.evtanix.legaladvice.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PermissionSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PermissionSettingAdapter permissionAdapter;

    public static final Companion companion = new Companion(null);

    /**
     * 页面中展示的权限项
     */
    private List<PermissionType> getPermissionList() {
        // A new list on every call, holding the four types in this order.
        List<PermissionType> permissionTypeList = new ArrayList<>();
        permissionTypeList.add(PermissionType.EXTERNAL_STORAGE);
        permissionTypeList.add(PermissionType.CAMERA);
        permissionTypeList.add(PermissionType.RECORD_AUDIO);
        permissionTypeList.add(PermissionType.PHONE_STATE);
        return permissionTypeList;
    }

    @Override
    protected void initData() {
        permissionAdapter = new PermissionSettingAdapter(this);
        // If recyclerView was not found by this point, the adapter is still filled but never
        // attached.
        if (recyclerView != null) {
            recyclerView.setAdapter(permissionAdapter);
        }
        if (permissionAdapter != null) {
            permissionAdapter.refreshData(getPermissionList());
        }
    }

    @Override
    protected void initViews() {
        showTitle("个人权限管理");
        recyclerView = findViewById(R.id.rvPermission);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the rows without rebuilding the list; skipped when initData has not yet created
        // the adapter.
        if (permissionAdapter != null) {
            permissionAdapter.notifyDataSetChanged();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, PermissionSettingActivity.class));
        }

        /**
         * Only forwards to the private constructor; the static companion field above is created
         * through it with a null argument.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker _this) {
            this();
        }
    }
}
