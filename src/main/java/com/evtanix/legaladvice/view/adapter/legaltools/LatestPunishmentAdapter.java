/*
 * Shows the latest punishments, one item_latest_punishment row per LatestPunish. PunishMentHolder
 * fills in each row.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.LatestPunish;

/**
 * 最新处罚.
 */

public final class LatestPunishmentAdapter extends BaseQuickAdapter<LatestPunish, PunishMentHolder> {
    public LatestPunishmentAdapter() {
        super(R.layout.item_latest_punishment);
    }



    /**
     * Title and the joined description line come from PunishMentHolder.bindView.
     */
    @Override
    protected void convert(PunishMentHolder holder, LatestPunish item) {
        holder.bindView(item);
    }
}
