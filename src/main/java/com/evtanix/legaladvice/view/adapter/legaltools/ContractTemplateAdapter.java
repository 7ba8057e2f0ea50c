/*
 * Shows contract templates as a list, one item_contract_template row per ContractTemplate, each
 * with an image from a drawable resource id and a name. BaseQuickAdapter builds the nested
 * ViewHolder for each row, and convert fills it by calling setDrawable and then setName.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.ContractTemplate;

/**
 * 合同模板.
 */
public final class ContractTemplateAdapter
        extends BaseQuickAdapter<ContractTemplate, ContractTemplateAdapter.ViewHolder> {
    /**
     * The layout passed to the base adapter is inflated for every row and must contain iv_image
     * and tv_name.
     */
    public ContractTemplateAdapter() {
        super(R.layout.item_contract_template);
    }


    @Override
    protected void convert(ViewHolder holder, ContractTemplate item) {
        holder.setDrawable(item.getDrawableId());
        holder.setName(item.getName());
    }

    /**
     * Rows find their views once, when the holder is built, so binding only updates them.
     */
    @Keep
    public static final class ViewHolder extends BaseViewHolder {

        private ImageView ivImg;
        private final int imgCorner;

        public ViewHolder(View itemView) {
            super(itemView);

            ivImg = itemView.findViewById(R.id.iv_image);
            imgCorner = itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.content_8dp);
        }


        /**
         * Does nothing when the layout has no iv_image view.
         */
        public final void setDrawable(int id) {

            if (ivImg != null) {
                ivImg.setImageResource(id);
            }

        }

        public final void setName(String name) {
            setText(R.id.tv_name, name);
        }


    }
}
