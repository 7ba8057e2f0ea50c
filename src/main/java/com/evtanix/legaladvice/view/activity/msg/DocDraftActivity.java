/*
 * Hosts one DocDraftFragment: the message id, completion flag, text content and a CardFileDownload
 * parcel are read from the launching intent and handed to the fragment, which replaces whatever is
 * in R.id.main.
 */
package com.evtanix.legaladvice.view.activity.msg;

import android.annotation.SuppressLint;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardFileDownload;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.evtanix.legaladvice.view.fragment.DocDraftFragment;

public final class DocDraftActivity extends BaseActivity {
    @SuppressLint({"CommitTransaction"})
    @Override // com.evtanix.legaladvice.view.base.BaseActivity
    protected void initViews() {
        String tag = getIntent().getStringExtra("msgId");
        boolean complete = getIntent().getBooleanExtra("complete", false);
        String contentTxt = getIntent().getStringExtra("content");
        CardFileDownload parcelableExtra = getIntent().getParcelableExtra("fileUrl");
        DocDraftFragment fragment = DocDraftFragment.Companion.newInstance(complete, contentTxt, parcelableExtra, tag);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws once
        // state is saved, though the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commitAllowingStateLoss();
    }

    @Override // com.evtanix.legaladvice.view.base.BaseActivity
    protected void initData() {
    }

    @Override // com.evtanix.legaladvice.view.base.BaseActivity
    protected int getLayoutId() {
        return R.layout.activity_doc_draft;
    }
}
