package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.MineBenefit;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 我的-展开权益的明细行: name and description, then the limit out of the total with its unit.
 */
public final class MineBenefitCountsAdapter extends RecyclerView.Adapter<MineBenefitCountsAdapter.CountHolder> {
	private final Context context;
	private final List<MineBenefit> details;

	public MineBenefitCountsAdapter(Context context, List<MineBenefit> details) {
		this.context = context;
		this.details = details;
	}

	@NotNull
	@Override
	public CountHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mine_benefit_count, viewGroup, false);
		return new CountHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull CountHolder holder, int position) {
		MineBenefit benefit = details == null ? null : details.get(position);
		if (benefit == null) return;
		holder.nameView.setText(benefit.getName());
		holder.descView.setText(benefit.getDesc());
		String unit = benefit.getUnit() == null ? "" : benefit.getUnit();
		Integer limit = benefit.getLimit();
		Integer total = benefit.getTotal();
		if (limit == null && total == null) {
			holder.countView.setText(null);
		} else if (total == null) {
			holder.countView.setText(limit + unit);
		} else {
			holder.countView.setText((limit == null ? 0 : limit) + "/" + total + unit);
		}
	}

	@Override
	public int getItemCount() {
		return details == null ? 0 : details.size();
	}

	static final class CountHolder extends RecyclerView.ViewHolder {
		final AppCompatTextView nameView;
		final AppCompatTextView descView;
		final AppCompatTextView countView;

		CountHolder(View view) {
			super(view);
			nameView = view.findViewById(R.id.tvName);
			descView = view.findViewById(R.id.tvDesc);
			countView = view.findViewById(R.id.tvCount);
		}
	}
}
