/*
 * Shows the bottom row of main-screen function buttons. For each FunctionData it sets a title text
 * and loads the icon with cookies. The list given to the constructor becomes the base adapter's
 * data and is also kept in functionList. The no-argument constructor starts with a null list.
 */
package com.evtanix.legaladvice.view.adapter.main;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.function.FunctionData;
import com.evtanix.legaladvice.image.ImageLoadHelper;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MainFunctionAdapter extends BaseQuickAdapter<FunctionData, BaseViewHolder> {

    private final List<FunctionData> functionList;

    // Default-argument bridge: bit 0 of the mask leaves the list null
    public MainFunctionAdapter(List<FunctionData> list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : list);
    }

    public MainFunctionAdapter(List<FunctionData> list) {
        super(R.layout.item_main_btm_function,list);
        this.functionList = list;
    }


    /**
     * A null item binds a null title and a null icon. The icon load passes 0 and the color_f5f5f5
     * colour twice.
     */
    @Override
    protected void convert(BaseViewHolder holder, FunctionData item) {
        holder.setText(R.id.tvTitle,item == null ? null : item.getTitle());
        ImageLoadHelper.loadImageWithCookies((ImageView) holder.getView(R.id.ivImg),
                item == null ? null : item.getIcon(),
                0, R.color.color_f5f5f5, R.color.color_f5f5f5);
    }

    /**
     * Passing mask 1 makes the bridge constructor use a null list.
     */
    public MainFunctionAdapter() {
        this(null,1,null);
    }

}
