/*
 * Lets the user search enterprise names and returns the tapped name through a callback. Both text
 * changes and releasing the Enter key in the search field call doSearch. doSearch skips blank
 * input and asks LegalApi.orgSearchMessage for matches. A successful, non-empty result replaces
 * the names list and refreshes the adapter. Tapping a result reads names by position, invokes the
 * callback and dismisses. names is the state shared by the request callbacks and the click
 * handler.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.view.adapter.message.EnterpriseNameAdapter;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.widget.YQSearchLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * 企业名称搜索弹窗，点击结果后回调企业名称
 */
public final class MsgSearchEnterpriseDialog extends BaseDialog {
    public static final MsgSearchFactory factory;
    private YQSearchLayout searchLayout;
    private AppCompatEditText searchEditText;
    private RecyclerView recyclerView;
    private EnterpriseNameAdapter adapter;
    /**
     * Created in the constructor and given to EnterpriseNameAdapter; doSearch refills it in place
     * and the click handler indexes it, so both must keep using this one list object.
     */
    private final ArrayList<String> names;
    private Function1<? super String, Unit> callback;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_search_enterprise, container, false);
        this.searchLayout = (YQSearchLayout) v.findViewById(R.id.searchLayout);
        // searchEditText comes from the search layout rather than a lookup by id, and it is null
        // when the layout is missing.
        this.searchEditText = this.searchLayout == null ? null : this.searchLayout.getSearchEditText();
        YQSearchLayout layout = this.searchLayout;
        if (layout != null) {
            layout.setTextChangeListener(it -> {
                // Each text change reported by the search layout starts a new request with the
                // field's current text.
                doSearch(String.valueOf(searchEditText == null ? null : searchEditText.getText()));
                return Unit.INSTANCE;
            });
        }

        AppCompatEditText input = this.searchEditText;
        if (input != null) {
            input.setOnKeyListener((view, keyCode, event) -> {
                // 66 = 回车键，1 = 抬起
                if (keyCode == 66 && event.getAction() == 1) {
                    doSearch(String.valueOf(searchEditText == null ? null : searchEditText.getText()));
                    // Returning true consumes the Enter release; other keys return false and pass
                    // through.
                    return true;
                } else {
                    return false;
                }
            });
        }

        input = this.searchEditText;
        if (input != null) {
            input.requestFocus();
        }

        input = this.searchEditText;
        if (input != null) {
            // The soft keyboard is requested 500 ms after focus is taken.
            input.postDelayed(() -> KeyboardUtils.showSoftInput(searchEditText), 500L);
        }

        this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        RecyclerView list = this.recyclerView;
        if (list != null) {
            list.setLayoutManager(new LinearLayoutManager(this.getHostContext()));
        }

        this.adapter = new EnterpriseNameAdapter(this.getHostContext(), this.names);
        EnterpriseNameAdapter nameAdapter = this.adapter;
        if (nameAdapter != null) {
            nameAdapter.setListener((view, position) -> {
                // names is read at click time, so the position maps into the latest result set.
                String name = names.get(position);
                Function1<? super String, Unit> listener = callback;
                if (listener != null) {
                    listener.invoke(name);
                }
                // The dialog closes after a pick even when no callback is set.
                dismissAllowingStateLoss();
            });
        }

        RecyclerView resultList = this.recyclerView;
        if (resultList != null) {
            resultList.setAdapter(this.adapter);
        }

        return v;
    }

    private final void doSearch(final String content) {
        // Text that AppUtils2.isBlankString rejects sends no request and leaves the current
        // results in place.
        if (!AppUtils2.isBlankString(content)) {
            LegalApi.getInstance().orgSearchMessage(content, new DataListCallback<String>() {
                @Override
                protected void onData(JSONObject res, List<String> data) {
                    Dialog dialog = MsgSearchEnterpriseDialog.this.getDialog();
                    // A response that arrives after the dialog is hidden or gone is dropped, so it
                    // cannot change the list of a closed dialog.
                    if (dialog != null && dialog.isShowing() && data != null) {
                        // An empty result keeps the previous names on screen instead of clearing
                        // them.
                        if (!AppUtils2.isEmptyCollection(data)) {
                            names.clear();
                            names.addAll(data);
                            EnterpriseNameAdapter nameAdapter = adapter;
                            if (nameAdapter != null) {
                                nameAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

                @Override
                public void onFailure(int code, String message) {
                    // The base failure handling runs first; the toast appears only while the
                    // dialog is showing.
                    super.onFailure(code, message);
                    Dialog dialog = MsgSearchEnterpriseDialog.this.getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        ToastUtils.showToast("搜索出错,请稍后重试");
                    }

                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Height is half of the second value from DensityUtils.getScreenSize, cut to an int; for
        // 2400 that is 1200.
        this.applyWindowParams(-1, (int) (DensityUtils.getScreenSize(this.getContext())[1] * 0.5), 80, R.style.share_dialog_animation);
    }

    public final void setCallback(Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    static {
        factory = new MsgSearchEnterpriseDialog.MsgSearchFactory();
    }

    public MsgSearchEnterpriseDialog() {
        // names is set here, so it exists before createContentView hands it to the adapter.
        this.names = new ArrayList<>();
    }

    public static final class MsgSearchFactory {
        private MsgSearchFactory() {
        }

        /**
         * Takes no arguments because this dialog reads no Bundle values.
         */
        public final MsgSearchEnterpriseDialog newInstance() {
            return new MsgSearchEnterpriseDialog();
        }
    }
}
