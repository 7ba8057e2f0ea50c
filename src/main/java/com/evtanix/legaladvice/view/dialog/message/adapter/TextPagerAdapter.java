package com.evtanix.legaladvice.view.dialog.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.DocReferData;

import java.util.ArrayList;
import java.util.List;

/** Pages of referenced document excerpts: one scrolling text per page. */
public final class TextPagerAdapter extends RecyclerView.Adapter<TextPagerAdapter.PageHolder> {

    private final List<DocReferData> items = new ArrayList<>();

    /** Adds the excerpts as pages after the current ones. */
    public void appendItems(List<DocReferData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_item_viewpager_text, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        holder.textView.setText(items.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class PageHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        PageHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvPageText);
        }
    }
}
