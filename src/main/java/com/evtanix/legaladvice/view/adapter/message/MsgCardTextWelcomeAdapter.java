package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardTextContentInfo;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Suggested questions of the welcome card: each row shows its icon and text and reports a tap.
 */
public final class MsgCardTextWelcomeAdapter extends RecyclerView.Adapter<MsgCardTextWelcomeAdapter.WelcomeHolder> {
	private final Context context;
	private final List<CardTextContentInfo> items;
	private ItemClickListener<CardTextContentInfo> onItemClickListener;

	public MsgCardTextWelcomeAdapter(Context context, List<CardTextContentInfo> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemClickListener(ItemClickListener<CardTextContentInfo> listener) {
		this.onItemClickListener = listener;
	}

	@NotNull
	@Override
	public WelcomeHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_msg_card_text_welcome, viewGroup, false);
		return new WelcomeHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull WelcomeHolder holder, int position) {
		CardTextContentInfo info = items == null ? null : items.get(position);
		if (info == null) return;
		holder.contentView.setText(info.getContent());
		new GlideImageLoader().loadImage(holder.iconView, info.getIcon());
		holder.itemView.setOnClickListener(v -> {
			if (onItemClickListener != null) onItemClickListener.onItemClick(v, info);
		});
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	static final class WelcomeHolder extends RecyclerView.ViewHolder {
		final AppCompatImageView iconView;
		final AppCompatTextView contentView;

		WelcomeHolder(View view) {
			super(view);
			iconView = view.findViewById(R.id.ivIcon);
			contentView = view.findViewById(R.id.tvContent);
		}
	}
}
