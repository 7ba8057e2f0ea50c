/*
 * Binds a message's bottom action bar and receives the actions it reports back. updateBottomConfig
 * shows and fills the bar when a config exists and hides it otherwise, and it installs a fresh
 * click listener that calls back into this holder. notifyProgress shows the page index on the bar.
 * Both methods skip every step while no view has been set through setBottomConfigView. The action
 * handlers are empty here, so only a subclass that overrides them reacts to copy, share, export,
 * left or right.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class BottomConfigHolder {


    private MessageBottomConfigView bottomConfigView;

    // Bridge for the default argument of updateBottomConfig: bit 8 of the mask drops the callback.
    public static void updateBottomConfig$default(BottomConfigHolder holder, String messageId, MsgBottomConfig config, Context context, Function0 onCreateAgain, int mask, Object marker) {
        // A non-null marker signals a super call, which this bridge rejects by throwing.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateBottomConfig");
        }
        // For example, a mask of 8 passes null as the callback whatever was given, and a mask of 0
        // passes the given callback through.
        holder.updateBottomConfig(messageId, config, context, (mask & 8) != 0 ? null : onCreateAgain);
    }

    public final MessageBottomConfigView getBottomConfigView() {
        return bottomConfigView;
    }

    public final void setBottomConfigView(MessageBottomConfigView bottomConfigView) {
        this.bottomConfigView = bottomConfigView;
    }

    public final void updateBottomConfig(String messageId, MsgBottomConfig config, Context context, Function0<Unit> onCreateAgain){
        if (config != null) {
            LinearLayout llBottom = getBottomConfigView();
            if (llBottom != null) {
                // The bar is also a LinearLayout, so it can be hidden or shown directly.
                llBottom.setVisibility(View.VISIBLE);
            }
            MessageBottomConfigView config1 = getBottomConfigView();
            if (config1 != null) {
                config1.bindConfig(messageId, config);
            }
            MessageBottomConfigView view2 = getBottomConfigView();
            if (view2 != null) {
                // Replacing the listener on each bind keeps a recycled view from acting on the
                // message it showed before.
                view2.setCallBack(new BottomConfigClickListener(onCreateAgain, this, context, messageId));
            }
        } else {
            LinearLayout llBottom = getBottomConfigView();
            if (llBottom != null) {
                // A null config only hides the bar, and the old binding and listener stay attached
                // until the next non-null config.
                llBottom.setVisibility(View.GONE);
            }
        }
    }

    public final void notifyProgress(int curIndex, int total, boolean isLast){
        MessageBottomConfigView bottomConfigView2 = bottomConfigView;
        if (bottomConfigView2 != null) {
            // curIndex is zero-based and the bar gets it one-based: curIndex 0 with total 3 is
            // passed as 1 and 3.
            bottomConfigView2.bindIndex(curIndex + 1, total, isLast);
        }
    }


    public void onCopyClick(){

    }

    public void onExportClick(){

    }

    public void onShareClick(){

    }

    public void onLeftClick(){

    }

    public void onRightClick(){

    }


}
