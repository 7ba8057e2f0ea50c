package com.evtanix.legaladvice.chat.function;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.function.FunctionData;
import com.evtanix.legaladvice.image.ImageLoadHelper;

import java.util.List;

/**
 * The cells of the input bar's function grid, each itemWidth pixels wide. The grid pads its pages
 * with null items, which show as empty cells.
 */
public final class ChatFunctionAdapter extends BaseQuickAdapter<FunctionData, BaseViewHolder> {
    private final int itemWidth;

    public ChatFunctionAdapter(List<FunctionData> list, int itemWidth) {
        super(R.layout.item_chat_function, list);
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder holder, FunctionData item) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null && itemWidth > 0) {
            params.width = itemWidth;
            holder.itemView.setLayoutParams(params);
        }
        holder.itemView.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        holder.setText(R.id.tvTitle, item == null ? null : item.getTitle());
        ImageLoadHelper.loadImageWithCookies((ImageView) holder.getView(R.id.ivImg),
                item == null ? null : item.getIcon(), 0, R.color.color_f5f5f5, R.color.color_f5f5f5);
    }
}
