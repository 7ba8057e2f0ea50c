/*
 * Routes clicks from a chat message's bottom action bar to the matching action. Each click is
 * logged first. The clicked view's id is then compared against the known action ids in turn, and
 * the first match runs. Copy, share, left, right and export go back to the holder that built this
 * listener. "Create again" runs the optional callback. The feedback button opens a dialog for this
 * message id. A null view or an unknown id does nothing beyond the log.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.message.FeedBackDialog;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BottomConfigClickListener implements MessageBottomConfigView.OnActionClickListener {

    final Function0<Unit> onCreateAgain;
    final BottomConfigHolder holder;
    final Context context;
    final String messageId;

    /**
     * Built anew by BottomConfigHolder.updateBottomConfig on every bind, so it holds the message
     * id and callback of the message currently shown.
     */
    BottomConfigClickListener(Function0<Unit> onCreateAgain, BottomConfigHolder holder, Context context, String messageId){
        this.onCreateAgain = onCreateAgain;
        this.holder = holder;
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the id is checked, so clicks on views with no matching action
        // are counted too.
        Logger.logEvent(new ValueHolder(10));
        Integer id = v == null ? null : v.getId();
        if (id != null && id == R.id.tvCreateAgain) {
            Function0<Unit> callback = this.onCreateAgain;
            if (callback != null) {
                // The callback is optional, since the default-argument bridge in
                // BottomConfigHolder can pass null.
                callback.invoke();
            }
        } else if (id != null && id == R.id.ivCopy) {
            holder.onCopyClick();
        }else if (id != null && id == R.id.ivShare){
            holder.onShareClick();
        } else if (id != null && id == R.id.ivDown){
            // Only a FragmentActivity supplies the support fragment manager that the dialog needs,
            // so any other context ignores the click.
            if (this.context instanceof FragmentActivity) {
                BaseDialog dialog = FeedBackDialog.factory.newInstance(messageId);
                FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
                dialog.show(manager, "FeedBackDialog");
            }
        } else if (id != null && id == R.id.ivLeft){
            holder.onLeftClick();
        } else if (id != null && id == R.id.ivRight){
            holder.onRightClick();
        } else if (id != null && id == R.id.tvExport){
            holder.onExportClick();
        }
    }
}
