package com.evtanix.legaladvice.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.MineService;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 我的-服务入口适配器: collection, chat history, contact us, settings.
 */
public final class MineServiceAdapter extends RecyclerView.Adapter<MineServiceAdapter.ServiceHolder> {
	private final Context context;
	private final List<MineService> services;

	public MineServiceAdapter(Context context, List<MineService> services) {
		this.context = context;
		this.services = services;
	}

	@NotNull
	@Override
	public ServiceHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mine_my_service, viewGroup, false);
		return new ServiceHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull ServiceHolder holder, int position) {
		MineService service = services == null ? null : services.get(position);
		if (service == null) return;
		holder.titleView.setText(titleOf(service));
		holder.iconView.setImageResource(iconOf(service));
		ClickUtils.setOnSafeClick(holder.itemView, (Function1<View, Unit>) v -> {
			open(service);
			return Unit.INSTANCE;
		});
	}

	private static int titleOf(MineService service) {
		if (service instanceof MineService.MyCollection) return R.string.str_mine_service_collection;
		if (service instanceof MineService.MyChatHistory) return R.string.str_mine_service_history;
		if (service instanceof MineService.MyChatUs) return R.string.str_mine_service_contact;
		return R.string.str_mine_service_setting;
	}

	private static int iconOf(MineService service) {
		if (service instanceof MineService.MyCollection) return R.drawable.ic_mine_service_collection;
		if (service instanceof MineService.MyChatHistory) return R.drawable.ic_mine_service_history;
		if (service instanceof MineService.MyChatUs) return R.drawable.ic_mine_service_contact;
		return R.drawable.ic_mine_service_setting;
	}

	private void open(MineService service) {
		if (service instanceof MineService.MyCollection) {
			SchemeRouter.openWebPageWithDefaults(context, WebUrls.instance.getStarUrl());
		} else if (service instanceof MineService.MyChatHistory) {
			if (context instanceof Activity) SchemeRouter.openHistoryPage((Activity) context);
		} else if (service instanceof MineService.MyChatUs) {
			SchemeRouter.openWebPageWithDefaults(context, WebUrls.instance.getProductUrl());
		} else {
			SchemeRouter.INSTANCE.openSettingPage(context);
		}
	}

	@Override
	public int getItemCount() {
		return services == null ? 0 : services.size();
	}

	static final class ServiceHolder extends RecyclerView.ViewHolder {
		final AppCompatImageView iconView;
		final AppCompatTextView titleView;

		ServiceHolder(View view) {
			super(view);
			iconView = view.findViewById(R.id.ivIcon);
			titleView = view.findViewById(R.id.tvTitle);
		}
	}
}
