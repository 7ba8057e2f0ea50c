package com.evtanix.legaladvice.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.databinding.ItemPermissionSettingBinding;
import com.evtanix.legaladvice.permission.PermissionType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人权限管理: one row per permission with its current state; a tap opens the app's system
 * settings page, where the user changes it. States are read on every bind, so a notify after
 * returning shows the new state.
 */
public final class PermissionSettingAdapter extends RecyclerView.Adapter<PermissionSettingAdapter.PermissionHolder> {
	private final Context context;
	private final List<PermissionType> permissions = new ArrayList<>();

	public PermissionSettingAdapter(Context context) {
		this.context = context;
	}

	@SuppressLint("NotifyDataSetChanged")
	public void refreshData(List<PermissionType> list) {
		permissions.clear();
		if (list != null) permissions.addAll(list);
		notifyDataSetChanged();
	}

	@NotNull
	@Override
	public PermissionHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_permission_setting, viewGroup, false);
		return new PermissionHolder(ItemPermissionSettingBinding.bind(view));
	}

	@Override
	public void onBindViewHolder(@NotNull PermissionHolder holder, int position) {
		PermissionType type = permissions.get(position);
		holder.binding.settingItem.setLeftText(type.getLabel());
		holder.binding.settingItem.setRightText(context.getString(type.isGranted(context)
				? R.string.str_permission_granted : R.string.str_permission_to_setting));
		holder.binding.settingItem.setBottomLineVisible(position != permissions.size() - 1);
		holder.itemView.setOnClickListener(v -> openAppSettings());
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return permissions.size();
	}

	static final class PermissionHolder extends RecyclerView.ViewHolder {
		final ItemPermissionSettingBinding binding;

		PermissionHolder(ItemPermissionSettingBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}
}
