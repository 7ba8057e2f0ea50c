/*
 * Shows laws and regulations in the shared LegalToolListViewHolder layout. Each row has its tags,
 * its law title and a description, as judicial cases do.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.LawsRegulations;

/**
 * 法律法规.
 */

public final class LawsRegulationsAdapter
        extends BaseQuickAdapter<LawsRegulations, LegalToolListViewHolder> {
    public LawsRegulationsAdapter() {
        super(R.layout.item_laws_regulations);
    }

    /**
     * Tags go first, so the title can be indented by their measured width.
     */
    @Override
    protected void convert(LegalToolListViewHolder holder, LawsRegulations item) {
        holder.setLabelAndTitle(item.getTags(), item.getLawTitle());
        holder.setDes(item.getDesc());
    }

}
