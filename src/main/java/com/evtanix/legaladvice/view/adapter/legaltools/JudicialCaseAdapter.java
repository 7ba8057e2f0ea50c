/*
 * Shows judicial cases in the shared LegalToolListViewHolder layout. Each case's tags sit in front
 * of its title, with its description below.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.JudicialCase;

/**
 * 司法案例.
 */

public final class JudicialCaseAdapter extends BaseQuickAdapter<JudicialCase, LegalToolListViewHolder> {
    public JudicialCaseAdapter() {
        super(R.layout.item_judicial_case);
    }


    /**
     * The case title is indented past the tags by the holder.
     */
    @Override
    protected void convert(LegalToolListViewHolder holder, JudicialCase item) {
        holder.setLabelAndTitle(item.getTags(), item.getCaseTitle());
        holder.setDes(item.getDesc());
    }
}
