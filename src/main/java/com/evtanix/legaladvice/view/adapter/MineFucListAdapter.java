package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.MineFuction;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 我的-营销功能宫格适配器
 */
public final class MineFucListAdapter extends RecyclerView.Adapter<FucListItemHolder> {
	private final Context context;
	/**
	 * The presenter's own list: it is refilled in place and the fragment calls notify.
	 */
	private final List<MineFuction> functions;

	public MineFucListAdapter(Context context, List<MineFuction> functions) {
		this.context = context;
		this.functions = functions;
	}

	@NotNull
	@Override
	public FucListItemHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mine_grid, viewGroup, false);
		return new FucListItemHolder(context, view);
	}

	@Override
	public void onBindViewHolder(@NotNull FucListItemHolder holder, int position) {
		MineFuction function = functions == null ? null : functions.get(position);
		if (function != null) {
			holder.bind(function, position);
		}
	}

	@Override
	public int getItemCount() {
		return functions == null ? 0 : functions.size();
	}
}
