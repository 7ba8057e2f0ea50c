/*
 * Shows enterprise search results as one text row each, inflated from
 * item_list_search_enterprise_name. The list and the click callback are fixed at construction.
 * Each ViewHolder binds an EnterpriseSearchInfo, shows its name and, when tapped, passes that item
 * to the callback.
 */
package com.evtanix.legaladvice.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.EnterpriseSearchInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 企业名称搜索结果列表适配器
 */
public final class EnterpriseSearchAdapter extends RecyclerView.Adapter<EnterpriseSearchAdapter.ViewHolder> {
    private final List<EnterpriseSearchInfo> items;
    private final Function1<EnterpriseSearchInfo, Unit> itemClickListener;

    public EnterpriseSearchAdapter(List<EnterpriseSearchInfo> data, Function1<? super EnterpriseSearchInfo, Unit> onItemClick) {
        items = data;
        // The cast only narrows the wildcard. A function that accepts any supertype of
        // EnterpriseSearchInfo can still be called with EnterpriseSearchInfo.
        itemClickListener = (Function1<EnterpriseSearchInfo, Unit>) onItemClick;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView nameView;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
        }

        public final void bind(@NotNull EnterpriseSearchInfo item) {
            // A null name is shown as an empty string, so a recycled row does not keep the
            // previous row's name.
            nameView.setText(item.getName() == null ? "" : item.getName());
            // The listener is replaced on every bind. A recycled view therefore reports the item
            // it shows now, not the one it first showed.
            itemView.setOnClickListener(view -> itemClickListener.invoke(item));
        }
    }

    @Override
    public int getItemCount() {
        // items is not null-checked, so the constructor must receive a non-null list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int i) {
        EnterpriseSearchInfo fileListInfo = items.get(i);
        holder.bind(fileListInfo);
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_search_enterprise_name, viewGroup, false);
        return new ViewHolder(root);
    }
}
