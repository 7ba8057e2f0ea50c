/*
 * Shows a bottom sheet listing the user's personal role followed by each organization role passed
 * in through newInstance, and marks the one matching the session's current organization. bindData
 * turns the parcelable OrgRoleInfo list into RoleDialogInfo rows kept in roleList;
 * ChangeRoleAdapter reads those rows and ChangeRoleHolder renders them. Tapping an unselected org
 * row with bind status 1 switches the session to that organization, while tapping the personal row
 * calls UserSession.logout. Either tap then dismisses the dialog.
 */
package com.evtanix.legaladvice.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.bean.user.RoleDialogInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ContextKt;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.image.ImageLoadHelper;

import kotlin.Unit;

import java.util.ArrayList;

/**
 * 切换角色Dialog
 */
public final class ChangeRoleDialog extends BaseDialog {

    public static final Companion companion = new Companion();
    /**
     * Row data shared by bindData and the adapter. It is rebuilt on each bind, with the personal
     * row always at index 0.
     */
    private final ArrayList<RoleDialogInfo> roleList = new ArrayList<>();
    private ChangeRoleAdapter roleAdapter;

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // A missing key or an empty list leaves only the personal row.
            ArrayList<OrgRoleInfo> orgList = arguments.getParcelableArrayList("key");
            this.roleList.clear();
            boolean hasSelect = false;
            if (orgList != null && !orgList.isEmpty()) {
                int next = 0;
                int last = orgList.size() - 1;
                if (last >= 0) {
                    do {
                        int i = next++;
                        OrgRoleInfo orgInfo = orgList.get(i);
                        boolean isCheck = false;
                        // The session role is re-read for each item. When it is null or its org id
                        // is empty, no org row is checked.
                        OrgRoleInfo currentRole = UserSession.getOrgRoleInfo();
                        if (currentRole != null) {
                            String currentOrgId = currentRole.getOrg_id();
                            if (currentOrgId != null && StringUtils.isNotEmpty(currentOrgId)) {
                                String orgId = orgInfo.getOrg_id();
                                // Every org whose id equals the current one is checked, so
                                // duplicated ids check several rows; hasSelect records that at
                                // least one matched.
                                if (orgId != null && orgId.equals(currentRole.getOrg_id())) {
                                    hasSelect = true;
                                    isCheck = true;
                                }
                            }
                        }

                        // The first flag marks an org row; the user slot is left null.
                        RoleDialogInfo data = new RoleDialogInfo(true, isCheck, null, orgInfo);
                        this.roleList.add(data);
                    } while (next <= last);
                }
            }

            // The personal row is checked only when no org matched. Example: orgs A and B with
            // current org id B give [personal unchecked, A unchecked, B checked]; with no session
            // org they give [personal checked, A, B].
            RoleDialogInfo roleAll = new RoleDialogInfo(false, !hasSelect, UserSession.userInfo, null);
            this.roleList.add(0, roleAll);
            // The adapter was created in createContentView, which BaseDialog runs first, so this
            // refresh reaches the list.
            ChangeRoleAdapter adapter = this.roleAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override // com.evtanix.legaladvice.view.dialog.BaseDialog
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_role, container, false);
        View cancelView = view.findViewById(R.id.tvCancel);
        ClickUtils.setOnSafeClick(cancelView, it -> {
            ChangeRoleDialog.this.dismissAllowingStateLoss();
            return Unit.INSTANCE;
        });
        RecyclerView rlRole = (RecyclerView)view.findViewById(R.id.rlRole);
        // Uses the host activity captured in onCreate as the layout manager's context.
        rlRole.setLayoutManager(new LinearLayoutManager(this.getHostContext()));
        ChangeRoleAdapter adapter = new ChangeRoleAdapter();
        this.roleAdapter = adapter;
        rlRole.setAdapter(adapter);

        return view;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void onStart() {
        super.onStart();
        // -1 (MATCH_PARENT) width, wrap-content height and 80 (Gravity.BOTTOM) give a full-width
        // sheet anchored at the bottom, with its own animation.
        applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    public static final class Companion {
        private Companion() {
        }

        public final ChangeRoleDialog newInstance(ArrayList<OrgRoleInfo> arrayList) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key", arrayList);
            ChangeRoleDialog alert = new ChangeRoleDialog();
            alert.setArguments(bundle);
            return alert;
        }
    }

    public final class ChangeRoleAdapter extends RecyclerView.Adapter<ChangeRoleHolder> {
        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public ChangeRoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ChangeRoleDialog.this.getHostContext()).inflate(R.layout.item_change_role, parent, false);
            ChangeRoleDialog dialog = ChangeRoleDialog.this;
            return dialog.new ChangeRoleHolder(view);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(ChangeRoleHolder holder, int position) {
            // The position maps straight into roleList, with index 0 being the personal row.
            RoleDialogInfo it = roleList.get(position);
            holder.bind(it);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            return ChangeRoleDialog.this.roleList.size();
        }
    }

    public final class ChangeRoleHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView avatarView;
        private final AppCompatTextView nameView;
        private final ConstraintLayout itemLayout;
        private final AppCompatImageView roleTagView;
        private final AppCompatImageView checkView;

        public ChangeRoleHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.tvName);
            this.nameView = (AppCompatTextView)found;
            found = view.findViewById(R.id.ivHead);
            this.avatarView = (AppCompatImageView)found;
            found = view.findViewById(R.id.ivRoleTag);
            this.roleTagView = (AppCompatImageView)found;
            found = view.findViewById(R.id.ivCheck);
            this.checkView = (AppCompatImageView)found;
            found = view.findViewById(R.id.clItemChangeRole);
            this.itemLayout = (ConstraintLayout)found;
        }

        /**
         * The host context is needed to resolve the white color. Without it no image load is
         * started and the view keeps whatever image it had.
         */
        private void loadAvatar(String avatarUrl) {

            Context context = getHostContext();
            if (context != null) {
                int borderColor = ContextKt.getColor(context, R.color.white);
                ImageLoadHelper.loadImageWithCookies(
                        avatarView,
                        avatarUrl,
                        2,
                        borderColor,
                        R.drawable.default_avator
                );
            }

        }

        public final void bind(RoleDialogInfo data) {
            // Org rows show the org's name and avatar; the null check covers an org row built
            // without an org, which then keeps its previous text.
            if (data.isOrg()) {
                this.roleTagView.setImageResource(R.drawable.ic_role_tag_org);
                OrgRoleInfo org = data.getOrg();
                if (org != null) {
                    this.nameView.setText(org.getOrg_name());
                    org = data.getOrg();
                    this.loadAvatar(org != null ? org.getOrg_avatar() : null);
                }
            } else {
                // The personal row's name comes from the current session user, while its avatar
                // comes from the user stored in the row.
                TextView nameText = this.nameView;
                UserInfo currentUser = UserSession.userInfo;
                nameText.setText(currentUser != null ? currentUser.getNickname() : null);
                this.roleTagView.setImageResource(R.drawable.ic_role_tag_per);
                if (data.getUser() != null) {
                    UserInfo user = data.getUser();
                    this.loadAvatar(user != null ? user.getAvatarUrl() : null);
                }
            }

            // Boolean.TRUE.equals counts anything other than true as unchecked; a checked row
            // shows the check mark (0, VISIBLE) and the selected background.
            if (Boolean.TRUE.equals(data.isCheck())) {
                this.checkView.setVisibility(0);
                this.itemLayout.setBackgroundResource(R.drawable.bg_change_role_selected);
            } else {
                // Only this branch installs a click handler; it hides the check mark (8, GONE).
                this.checkView.setVisibility(8);
                this.itemLayout.setBackgroundResource(R.drawable.bg_f5f5f5_10dp);
                View itemView = this.itemLayout;
                ClickUtils.setOnSafeClick(itemView, it -> {
                    OrgRoleInfo org = data.getOrg();
                    Unit handled;
                    // handled is null exactly when the row has no org; the check below relies on
                    // that.
                    if (org == null) {
                        handled = null;
                    } else {
                        Integer bindStatus = org.getBind_status();
                        // An org whose bind status is null or not 1 leaves the session unchanged,
                        // but the tap still dismisses the dialog.
                        if (bindStatus != null && bindStatus.intValue() == 1) {
                            UserSession.INSTANCE.setOrgRoleInfo(data.getOrg());
                            // The event is logged only after the session role has been switched.
                            Logger.logEvent(new ValueHolder(7));
                        }

                        handled = Unit.INSTANCE;
                    }

                    // No organization on this item: it is the personal role
                    if (handled == null && data.getUser() != null) {
                        // Tapping the personal row calls logout instead of setting a role.
                        UserSession.logout();
                    }

                    // Every tap on an unchecked row closes the dialog, whether or not the session
                    // changed.
                    ChangeRoleDialog.this.dismissAllowingStateLoss();
                    return Unit.INSTANCE;
                });
            }

        }
    }
}
