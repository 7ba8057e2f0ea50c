package cn.com.chinatelecom.account.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.chinatelecom.account.R;

/**
 * The safe-code screens' wait and outcome box: 3 checking (with a spinner), 4 the gesture was set,
 * 5 the gesture was right.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId, int state) {
        super(context, themeResId);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xCC000000);
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        if (state == 3) {
            box.addView(new ProgressBar(context));
            text.setText("正在验证…");
        } else if (state == 4) {
            text.setText(R.string.set_gesture_code_success);
        } else {
            text.setText("验证成功");
        }
        box.addView(text);
        setContentView(box);
        setCancelable(false);
    }
}
