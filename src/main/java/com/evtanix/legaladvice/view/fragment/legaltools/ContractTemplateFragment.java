/*
 * Builds the contract template screen, a two-column grid whose first row is a header of eight
 * tappable labels, followed by the template items. createView inflates the layout, binds the list
 * and no-data views, then builds the adapter, header and grid. onInitData asks the presenter to
 * load templates, and showTemplates puts a given list into the adapter and reveals the grid.
 * Tapping a header label sends its text to the presenter's contract search, and tapping a template
 * sends that item's id to the contract detail call. Every presenter call is skipped when
 * getPresenter returns null.
 */
package com.evtanix.legaladvice.view.fragment.legaltools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.ContractTemplate;
import com.evtanix.legaladvice.presenter.legaltools.ContractTemplatePresenter;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.adapter.legaltools.ContractTemplateAdapter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.widget.decoration.GridSpacingItemDecoration;

import java.util.List;

import kotlin.Unit;

/**
 * 合同模板
 */
public final class ContractTemplateFragment extends BaseMVPFragment<ContractTemplateFragment, ContractTemplatePresenter> {

    private RecyclerView recyclerView;
    private View noDataView;
    /**
     * Created in setupRecyclerView and stays null until createView has run, which is why
     * showTemplates checks it before use.
     */
    private ContractTemplateAdapter adapter;

    private TextView contract11Text;
    private TextView contract12Text;
    private TextView contract13Text;
    private TextView contract14Text;
    private TextView contract21Text;
    private TextView contract22Text;
    private TextView contract23Text;
    private TextView contract24Text;


    /**
     * setVisibility is called with no null check, so the inflated layout must contain ll_no_data.
     * This must run before setupRecyclerView, which reads recyclerView.
     */
    private void bindViews(View view) {
        noDataView = view.findViewById(R.id.ll_no_data);
        noDataView.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_list);
    }

    /**
     * 发送文字给presenter
     */
    private void sendTextToPresenter(@Nullable TextView textView) {
        // The label text becomes a String, or null when the view or its text is null. For example,
        // a label showing "X" leads to openContractSearch("X"). Nothing is sent while no presenter
        // is attached.
        ContractTemplatePresenter p = getPresenter();
        if (p != null) {
            String text = null;
            if (textView != null) {
                CharSequence charSequence = textView.getText();
                if (charSequence != null) {
                    text = charSequence.toString();
                }
            }
            p.openContractSearch(text);
        }
    }

    /**
     * The header is inflated with no parent because the adapter attaches it afterwards. The
     * annotation silences the lint warning that a null root causes.
     */
    @SuppressLint("InflateParams")
    private View inflateHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.contract_template_header_view, null, false);
        TextView contract11View = headerView.findViewById(R.id.tv_contract_1_1);
        // The callback receives the clicked View, and the instanceof check narrows it back to
        // TextView. Returning Unit.INSTANCE satisfies the Kotlin function type that the callback
        // is declared with. The same wiring repeats for each of the other seven labels.
        ClickUtils.setOnSafeClick(contract11View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract11Text = contract11View;
        TextView contract12View = headerView.findViewById(R.id.tv_contract_1_2);
        ClickUtils.setOnSafeClick(contract12View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract12Text = contract12View;
        TextView contract13View = headerView.findViewById(R.id.tv_contract_1_3);
        ClickUtils.setOnSafeClick(contract13View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract13Text = contract13View;
        TextView contract14View = headerView.findViewById(R.id.tv_contract_1_4);
        ClickUtils.setOnSafeClick(contract14View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract14Text = contract14View;
        TextView contract21View = headerView.findViewById(R.id.tv_contract_2_1);
        ClickUtils.setOnSafeClick(contract21View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract21Text = contract21View;
        TextView contract22View = headerView.findViewById(R.id.tv_contract_2_2);
        ClickUtils.setOnSafeClick(contract22View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract22Text = contract22View;
        TextView contract23View = headerView.findViewById(R.id.tv_contract_2_3);
        ClickUtils.setOnSafeClick(contract23View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract23Text = contract23View;
        TextView contract24View = headerView.findViewById(R.id.tv_contract_2_4);
        ClickUtils.setOnSafeClick(contract24View, v -> {
            sendTextToPresenter(v instanceof TextView ? (TextView) v : null);
            return Unit.INSTANCE;
        });
        contract24Text = contract24View;
        return headerView;
    }

    private void setupRecyclerView() {
        // A new adapter is made on every createView, so a recreated view shows no templates until
        // showTemplates is called again.
        adapter = new ContractTemplateAdapter();
        // 添加头部布局，位置和方向取默认值
        adapter.addHeaderView(inflateHeaderView());
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // The tapped item is read from the adapter's data at index i, and only its id is passed
        // on. The instanceof check guards the cast to ContractTemplate.
        adapter.setOnItemClickListener((quickAdapter, view, i) -> {
            if (quickAdapter instanceof ContractTemplateAdapter) {
                ContractTemplate contractTemplate = (ContractTemplate) quickAdapter.getData().get(i);
                ContractTemplatePresenter p = getPresenter();
                if (p != null) {
                    p.openContractDetail(contractTemplate.getId());
                }
            }
        });
        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
        }
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(false);
        }
        // 两列并且第一条是头部布局的非平均显示item效果
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
        }
        // Position 0 is the header and takes manager.getSpanCount() columns, which is 2, so it
        // fills a whole row. Every other position takes 1, giving two templates per row; for
        // example, positions 1 and 2 share the second row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? manager.getSpanCount() : 1;
            }
        });
        // The spacing is read from the content_11dp dimension and converted to whole pixels for
        // the decoration.
        int space = getResources().getDimensionPixelSize(R.dimen.content_11dp);
        if (recyclerView != null) {
            // The first argument is the same 2 used as the grid's span count.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, space, true, true));
        }
    }

    /**
     * Hides the empty-state view, shows the grid and replaces the adapter's list. The adapter call
     * is skipped if the view has not been created yet.
     */
    public void showTemplates(List<ContractTemplate> list) {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.setList(list);
        }
    }

    @Override
    protected void onInitData() {
        // The base setup runs first, then the presenter is asked to load the templates.
        super.onInitData();
        ContractTemplatePresenter p = getPresenter();
        if (p != null) {
            p.loadContractTemplates();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_template, container,
                false);
        // The views must be bound before setupRecyclerView, because it configures recyclerView and
        // attaches the adapter to it.
        bindViews(view);
        setupRecyclerView();
        return view;
    }

    @Override
    public ContractTemplatePresenter createPresenter() {
        return new ContractTemplatePresenter();
    }

    /**
     * Mirrors a Kotlin companion object, so callers write Companion.newInstance(). Each call
     * returns a new fragment with no arguments.
     */
    public static final class Companion{
        private Companion(){}

        public Fragment newInstance() {
            return new ContractTemplateFragment();
        }
    }

    public static final Companion Companion = new Companion();
}
