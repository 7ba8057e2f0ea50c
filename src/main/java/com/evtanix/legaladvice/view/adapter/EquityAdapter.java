/*
 * Shows the GradeBenefit list in rows of a fixed pixel width. Each row comes from
 * item_mine_my_equity and is bound by an EquityHolder. That holder gets the same context and
 * position callback this adapter was built with. A null list gives zero rows.
 */
package com.evtanix.legaladvice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.GradeBenefit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 会员权益适配器
 */
public final class EquityAdapter extends RecyclerView.Adapter<EquityHolder> {
	private final List<GradeBenefit> benefits;
	private final int itemWidth;
	private final Function1<Integer, Unit> clickListener;

	private Context context;

	public EquityAdapter(Context context, List<GradeBenefit> benefits, int itemWidth, Function1<? super Integer, Unit> clickListener) {
		this.benefits = benefits;
		this.itemWidth = itemWidth;
		this.clickListener = (Function1<Integer, Unit>) clickListener;
		this.context = context;
	}

	@Override
    public void onBindViewHolder(@NotNull EquityHolder holder, int i)  {
		// Null entries are skipped, so such a row keeps whatever a recycled holder last showed.
		GradeBenefit benefit = benefits == null ? null : benefits.get(i);
		if (benefit != null) {
			holder.bind(benefit, i);
		}
	}

	@NotNull
	@Override
    public EquityHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mine_my_equity, viewGroup, false);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// Inflating with the parent and false gives the view layout params from that parent, so
		// the width can be set here. Width is set before the holder is created.
		layoutParams.width = itemWidth;
		view.setLayoutParams(layoutParams);
		return new EquityHolder(context, view, clickListener);
	}

	@Override
	public int getItemCount() {
		return benefits == null ? 0 : benefits.size();
	}
}
