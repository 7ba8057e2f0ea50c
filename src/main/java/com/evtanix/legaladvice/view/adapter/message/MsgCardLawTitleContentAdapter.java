package com.evtanix.legaladvice.view.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardLawListItem;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the law-title card: each law's title and content; a tap reports the row's item.
 */
public final class MsgCardLawTitleContentAdapter extends RecyclerView.Adapter<MsgCardLawTitleContentAdapter.TitleHolder> {
	private final Context context;
	private final List<CardLawListItem> items = new ArrayList<>();
	private ItemClickListener<CardLawListItem> onItemClickListener;

	public MsgCardLawTitleContentAdapter(Context context) {
		this.context = context;
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setItems(List<CardLawListItem> list) {
		items.clear();
		if (list != null) items.addAll(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(ItemClickListener<CardLawListItem> listener) {
		this.onItemClickListener = listener;
	}

	@NotNull
	@Override
	public TitleHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_msg_card_law_title, viewGroup, false);
		return new TitleHolder(view);
	}

	@Override
	public void onBindViewHolder(@NotNull TitleHolder holder, int position) {
		CardLawListItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		holder.contentView.setVisibility(item.getContent() == null || item.getContent().isEmpty() ? View.GONE : View.VISIBLE);
		holder.itemView.setOnClickListener(v -> {
			if (onItemClickListener != null) onItemClickListener.onItemClick(v, item);
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static final class TitleHolder extends RecyclerView.ViewHolder {
		final AppCompatTextView titleView;
		final AppCompatTextView contentView;

		TitleHolder(View view) {
			super(view);
			titleView = view.findViewById(R.id.tvTitle);
			contentView = view.findViewById(R.id.tvContent);
		}
	}
}
