/*
 * Shows a list of DocumentFunctionData as rows built from item_doc_function. Each row puts the
 * item's title in tvFunction and loads its icon into ivFunction through ImageLoadHelper. The list
 * given to the constructor goes to BaseQuickAdapter and is also kept in items.
 */
package com.evtanix.legaladvice.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.function.DocumentFunctionData;
import com.evtanix.legaladvice.image.ImageLoadHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * 文档功能项列表适配器
 */
public final class DocumentFunctionAdapter extends BaseQuickAdapter<DocumentFunctionData, BaseViewHolder> {
	private final List<DocumentFunctionData> items;

    public DocumentFunctionAdapter(@Nullable List<DocumentFunctionData> data) {
        super(R.layout.item_doc_function, data);
		items = data;
	}

    // 默认参数构造：未传入数据时使用 null
    public DocumentFunctionAdapter(List list, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask set means the list argument is ignored and null is used. The no-argument
        // constructor passes mask 1, so it always starts with no data.
        this((mask & 1) != 0 ? null : list);
    }

	public DocumentFunctionAdapter() {
		this(null, 1, null);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, DocumentFunctionData data) {
        holder.setText(R.id.tvFunction, data == null ? null : data.getTitle());
        ImageView imageView = holder.getView(R.id.ivFunction);
        // A null item gives a null title and a null icon URL, so the row is still bound and shows
        // only what ImageLoadHelper draws for the gray color resources.
        ImageLoadHelper.loadImageWithCookies(imageView, data != null ? data.getIcon() : null, 0, R.color.color_f5f5f5, R.color.color_f5f5f5);
    }
}
