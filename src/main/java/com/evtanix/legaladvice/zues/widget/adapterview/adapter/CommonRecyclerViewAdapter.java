package com.evtanix.legaladvice.zues.widget.adapterview.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.zues.widget.adapterview.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one row layout: subclasses fill a row in convert, a tap on a row reaches
 * the listener with its position.
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewAdapter.ViewHolder> {

    private final int layoutRes;
    private final OnItemClickListener itemClickListener;
    private final List<T> items = new ArrayList<>();

    public CommonRecyclerViewAdapter(@LayoutRes int layoutRes, OnItemClickListener itemClickListener) {
        this.layoutRes = layoutRes;
        this.itemClickListener = itemClickListener;
    }

    public abstract void convert(ViewHolder holder, T item);

    /** Shows the given items in place of the current ones. */
    public void refreshData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, items.get(position));
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (itemClickListener != null && current != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            View view = getView(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }
    }
}
