/*
 * Single entry point that picks how to share a web page from the shareInfo fields and reports a
 * result code through a Kotlin listener. share checks the action type first and then the share
 * type. It maps share type 1 to channel 0 and share type 2 to channel 1, then hands off to
 * FzShareManage.shareWebPage. The ShareResult that comes back is reduced to its result code before
 * it reaches the listener. showShareDialog is a separate static path that shows a dialog built
 * from the app's share items.
 */
package com.evtanix.legaladvice.common.share;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.bean.share.ShareAllInfo;
import com.evtanix.legaladvice.bean.share.ShareItem;
import com.evtanix.legaladvice.bean.share.ShareResult;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.view.dialog.share.ShareGeneralDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.ArrayList;

/**
 * 分享入口。
 */
public final class ShareHelper {
    public static final ShareHelper INSTANCE = new ShareHelper();

    private ShareHelper() {
    }

    public void share(ShareAllInfo shareInfo, Activity activity, Function1<? super Integer, Unit> listener) {
        if (shareInfo == null) {
            return;
        }
        Integer actionType = shareInfo.getShareActionType();
        // Action type 1 returns with no share and no listener call.
        if (actionType != null && actionType == 1) {
            return;
        }
        // Only action type 0 with a non-blank URL goes on; a null or other action type, or a blank
        // URL, ends silently without calling the listener.
        if (actionType != null && actionType == 0) {
            String url = shareInfo.getUrl();
            if (url != null && !StringsKt.isBlank(url)) {
                Integer type = shareInfo.getShareType();
                if (type == null || type != 1) {
                    if (type != null && type == 2) {
                        shareInternal(1, shareInfo.getUrl(), shareInfo.getLogoImageUrl(), shareInfo.getTitle(), shareInfo.getContent(), r -> {
                            if (listener != null) listener.invoke(r);
                            return Unit.INSTANCE;
                        });
                    } else if (listener != null) {
                        // Share types other than 1 and 2, null included, report code 103 instead
                        // of sharing.
                        listener.invoke(103);
                    }
                    return;
                }
                // Share type 1 (or an explicit match) shares on channel 0. For example shareType 1
                // leads to shareInternal(0, ...), while shareType 2 leads to shareInternal(1,
                // ...).
                shareInternal(0, shareInfo.getUrl(), shareInfo.getLogoImageUrl(), shareInfo.getTitle(), shareInfo.getContent(), r -> {
                    if (listener != null) listener.invoke(r);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    private void shareInternal(Integer actionType, String url, String logoUrl, String title, String content, Function1<? super Integer, Unit> listener) {
        if (actionType == null) {
            return;
        }
        // The arguments are reordered for shareWebPage, which takes title and content before the
        // logo URL.
        FzShareManage.INSTANCE.shareWebPage(actionType, url, title, content, logoUrl, result -> dispatchResult(listener, result));
    }

    private static void dispatchResult(Function1<? super Integer, Unit> listener, ShareResult shareResult) {
        if (listener != null) {
            // Only the integer result code is passed on; the rest of the ShareResult is dropped.
            listener.invoke(shareResult.getShareResultCode());
        }
    }

    public static void showShareDialog(FragmentManager fragmentManager, String title, String url, String content) {
        ArrayList<ShareItem> workbenchShares = AppUtils.getShareItems();
        ShareGeneralDialog dialog = ShareGeneralDialog.Factory.newInstance(
                workbenchShares,
                url,
                title,
                content
        );
        // The fixed tag names the dialog inside the FragmentManager.
        dialog.show(fragmentManager, "ShareGeneralDialog");
    }
}
