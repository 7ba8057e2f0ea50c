/*
 * Shows a list of document type choices and passes the chosen entry's content string to a
 * callback. The factory puts a SelectContent into the arguments under "info". createContentView
 * builds the title view, the RecyclerView and its adapter. bindData then reads "info", sets the
 * title, and gives the items to both the types field and the adapter. A row click goes through the
 * adapter's click lambda to onItemClick, which looks up the row in types by position.
 */
package com.evtanix.legaladvice.view.dialog.message;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardSelectTypes;
import com.evtanix.legaladvice.chat.data.SelectContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.zues.widget.adapterview.adapter.CommonRecyclerViewAdapter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 文书类型选择弹窗，选中项通过回调返回
 */
public final class DocTypesDialog extends BaseDialog {
    /**
     * Built once in the static initializer; DocTypesFactory's constructor is private, so callers
     * outside this class create dialogs through this instance.
     */
    public static final DocTypesFactory factory;
    private AppCompatTextView titleView;
    private RecyclerView recyclerView;
    private DocTypesDialog.Adapter adapter;
    /**
     * Kept next to the adapter's own data so onItemClick can map a clicked position back to its
     * CardSelectTypes; it stays null when the arguments carry no items.
     */
    private List<CardSelectTypes> types;
    private Function1<? super String, Unit> callback;

    @Override
    public void bindData(View view) {
        // Relies on createContentView having already set titleView and adapter; each use is
        // null-checked, so a missing view only skips that step.
        super.bindData(view);
        Bundle args = this.getArguments();
        if (args != null) {
            Parcelable info = args.getParcelable("info");
            // A missing "info" value, or one that is not a SelectContent, leaves the layout
            // defaults and no rows.
            SelectContent content = info instanceof SelectContent ? (SelectContent) info : null;
            if (content != null) {
                String title = content.getTitle();
                // The title is replaced only when it is non-null and passes ViewUtils.isValidText;
                // otherwise the layout's own text stays.
                boolean hasTitle = title != null && ViewUtils.isValidText(title);
                if (hasTitle) {
                    AppCompatTextView titleValue = this.getTitleView();
                    if (titleValue != null) {
                        titleValue.setText(content.getTitle());
                    }
                }

                // An empty or absent item list leaves types unset and the adapter untouched.
                if (!AppUtils2.isEmptyCollection(content.getItems())) {
                    this.setTypes(content.getItems());
                    DocTypesDialog.Adapter typesAdapter = this.getAdapter();
                    if (typesAdapter != null) {
                        typesAdapter.refreshData(content.getItems());
                    }
                }
            }
        }

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_docs_types, container, false);
        this.titleView = (AppCompatTextView) view.findViewById(R.id.tvTitle);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvTypes);
        RecyclerView typesList = this.recyclerView;
        if (typesList != null) {
            typesList.setLayoutManager(new LinearLayoutManager(this.getHostContext()));
        }

        // The adapter is an inner class, so its click lambda can reach this dialog's types and
        // callback.
        this.adapter = new DocTypesDialog.Adapter();
        RecyclerView typesListView = this.recyclerView;
        if (typesListView != null) {
            typesListView.setAdapter(this.adapter);
        }

        return view;
    }

    private static void onItemClick(DocTypesDialog dialog, View it, int position) {
        List<CardSelectTypes> list = dialog.getTypes();
        // types and the adapter were both filled from content.getItems() in bindData, so row n on
        // screen is expected to match entry n here.
        CardSelectTypes selected = list != null ? list.get(position) : null;
        Function1<String, Unit> listener = dialog.getCallback();
        if (listener != null) {
            // The callback receives the selected entry's content, or null when types was never
            // set; the dialog is not dismissed here.
            listener.invoke(selected != null ? selected.getContent() : null);
        }

    }

    public final DocTypesDialog.Adapter getAdapter() {
        return this.adapter;
    }

    public final List<CardSelectTypes> getTypes() {
        return this.types;
    }

    public final void setTypes(List<CardSelectTypes> types) {
        this.types = types;
    }

    @SuppressWarnings("unchecked")
    public final Function1<String, Unit> getCallback() {
        // The field is declared with a wildcard type; this cast hands it to callers as
        // Function1<String, Unit>.
        return (Function1<String, Unit>) this.callback;
    }

    public final void setCallback(Function1<? super String, Unit> callback) {
        this.callback = callback;
    }

    public final AppCompatTextView getTitleView() {
        return this.titleView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, with the same window arguments and share_dialog_animation style
        // as FeedBackDialog.
        this.applyWindowParams(-1, -2, 80, R.style.share_dialog_animation);
    }

    static {
        factory = new DocTypesDialog.DocTypesFactory();
    }

    public final class Adapter extends CommonRecyclerViewAdapter<CardSelectTypes> {

        @Override
        public void convert(CommonRecyclerViewAdapter.ViewHolder holder, CardSelectTypes t) {
            if (holder != null) {
                // Each row shows only the entry's content text in tvContent.
                holder.setText(R.id.tvContent, t != null ? t.getContent() : null);
            }

        }

        public Adapter() {
            // Binds rows to items_dialog_doc_types and forwards each click, with its position, to
            // onItemClick.
            super(R.layout.items_dialog_doc_types, (view, position) -> onItemClick(DocTypesDialog.this, view, position));
        }
    }

    public static final class DocTypesFactory {
        private DocTypesFactory() {
        }

        public final DocTypesDialog newInstance(SelectContent info) {
            Bundle args = new Bundle();
            // This key must match the "info" key that bindData reads.
            args.putParcelable("info", info);
            DocTypesDialog dialog = new DocTypesDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
