/*
 * Shows one of three reference lists (cases, laws or web material) in a RecyclerView with sticky
 * section headers, chosen by a type string stored in the fragment arguments. The Companion
 * factories put the type under "arg_type" and the parcelable data under "data". onCreate reads the
 * type, createView builds the matching adapter and header decoration, and onInitData posts a
 * delayed fill that splits the data into a referenced section and a read-but-unused section. Only
 * "case_info", "law_info" and "web_info" create an adapter; any other type leaves the list empty.
 */
package com.evtanix.legaladvice.view.fragment.refer;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.AllCaseInfoReferData;
import com.evtanix.legaladvice.chat.data.AllLawsInfoReferData;
import com.evtanix.legaladvice.chat.data.AllWebInfoReferData;
import com.evtanix.legaladvice.chat.data.MsgCardAboutCase;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLaw;
import com.evtanix.legaladvice.chat.data.ShowCaseInfoReferData;
import com.evtanix.legaladvice.chat.data.ShowLawsInfoReferData;
import com.evtanix.legaladvice.chat.data.ShowWebInfoReferData;
import com.evtanix.legaladvice.chat.data.WebInfoReferData;
import com.evtanix.legaladvice.view.adapter.refer.AllReferCaseAdapter;
import com.evtanix.legaladvice.view.adapter.refer.AllReferLawsAdapter;
import com.evtanix.legaladvice.view.adapter.refer.AllReferWebAdapter;
import com.evtanix.legaladvice.view.base.BaseFragment;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class ReferInfoFragment extends BaseFragment {
    /**
     * Stays null when the fragment has no arguments; then createView attaches no adapter and
     * populateReferList does nothing.
     */
    private String fragmentType;
    private RecyclerView recyclerView;
    /**
     * Only the adapter that matches fragmentType is created; the other two stay null, so each
     * setData call is guarded by a null check.
     */
    private AllReferCaseAdapter caseAdapter;
    private AllReferWebAdapter webAdapter;
    private AllReferLawsAdapter lawsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read once here, so the type must be in the arguments before onCreate.
            // createView and populateReferList both switch on this field.
            fragmentType = args.getString("arg_type");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_refer_info, container, false);
        // recyclerView stays null if the layout has no view with this id, and each later use
        // checks it first.
        recyclerView = (view == null) ? null : view.findViewById(R.id.referlistView);
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if(fragmentType != null) {
            // Each branch gives the same adapter instance to both the RecyclerView and the
            // sticky-header decoration, so the headers come from the same sections the rows do.
            switch (fragmentType) {
                case "case_info" :
                    caseAdapter = new AllReferCaseAdapter();
                    if(recyclerView != null) {
                        recyclerView.setAdapter(caseAdapter);
                    }
                    if(caseAdapter != null && recyclerView != null) {
                        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(caseAdapter));
                    }
                    break;
                case "law_info" :
                    lawsAdapter = new AllReferLawsAdapter();
                    if(recyclerView != null) {
                        recyclerView.setAdapter(lawsAdapter);
                    }
                    if(lawsAdapter != null && recyclerView != null) {
                        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(lawsAdapter));
                    }
                    break;
                case "web_info" :
                    webAdapter = new AllReferWebAdapter();
                    if(recyclerView != null) {
                        recyclerView.setAdapter(webAdapter);
                    }
                    if(webAdapter != null && recyclerView != null) {
                        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(webAdapter));
                    }
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Filling is deferred through postPopulateReferList, so the adapter starts empty and
        // receives its sections about 200 ms later.
        postPopulateReferList();
    }

    /**
     * Public so callers can rebuild the list from the arguments again; each call schedules one
     * more fill.
     */
    public final void postPopulateReferList() {
        // A Handler built with no arguments posts to the Looper of the calling thread, so this
        // must be called on a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> populateReferList(this), 200);
    }

    // Builds the "referenced" and "read but unused" sections for the current type and hands them to its adapter.
    private static void populateReferList(ReferInfoFragment fragment) {
        // Reads everything from the arguments on each call, so it rebuilds the sections from the
        // stored data rather than from the adapter.
        if(fragment.fragmentType != null) {
            switch (fragment.fragmentType) {
                case "case_info" :
                    Bundle args = fragment.getArguments();
                    // The cast assumes the fragment came from newCaseInstance; a missing "data"
                    // key yields null and the branch does nothing.
                    AllCaseInfoReferData data = (args == null) ? null : (AllCaseInfoReferData) args.getParcelable("data");
                    if(data != null) {
                        // Holds at most two sections, referenced first and unused second; for 3
                        // referenced and 2 unused cases the headers read "引用案例 3" and "已阅读但未使用 2".
                        ArrayList<ShowCaseInfoReferData> showCaseInfoReferData = new ArrayList<>();
                        List<MsgCardAboutCase> refer_list = data.getRefer_list();
                        boolean refer_greater_than_0 = refer_list != null && !refer_list.isEmpty();
                        if(refer_greater_than_0) {
                            ShowCaseInfoReferData show = new ShowCaseInfoReferData("引用案例 " + refer_list.size(), refer_list, null, null);
                            showCaseInfoReferData.add(show);
                        }
                        List<MsgCardAboutCase> unrefer_list = data.getUnrefer_list();
                        boolean unrefer_greater_than_0 = unrefer_list != null && !unrefer_list.isEmpty();
                        if(unrefer_greater_than_0) {
                            if (refer_list != null && !refer_list.isEmpty()) {
                                // Only when both sections exist, the last referenced item gets its
                                // bottom-line flag; getLastIndex is size minus one, so a list of 3
                                // marks index 2. The flag is set on the item object in that list.
                                refer_list.get(CollectionsKt.getLastIndex(refer_list)).setShowBtmLine(true);
                            }
                            ShowCaseInfoReferData show = new ShowCaseInfoReferData("已阅读但未使用 " + unrefer_list.size(), unrefer_list, null, null);
                            showCaseInfoReferData.add(show);
                        }
                        // If both lists are null or empty, setData is skipped and the adapter
                        // keeps whatever it showed before.
                        if(!showCaseInfoReferData.isEmpty() && fragment.caseAdapter != null) {
                            fragment.caseAdapter.setData(showCaseInfoReferData);
                        }
                    }
                    break;
                case "law_info" :
                    Bundle args1 = fragment.getArguments();
                    // Same steps as the case branch, with law data and the "引用法条" header; the data
                    // must have been stored by newLawsInstance for the cast to succeed.
                    AllLawsInfoReferData data1 = (args1 == null) ? null : (AllLawsInfoReferData) args1.getParcelable("data");
                    if(data1 != null) {
                        ArrayList<ShowLawsInfoReferData> showLawsInfoReferData = new ArrayList<>();
                        List<MsgCardAboutLaw> refer_list = data1.getRefer_list();
                        boolean refer_greater_than_0 = refer_list != null && !refer_list.isEmpty();
                        if(refer_greater_than_0) {
                            ShowLawsInfoReferData show = new ShowLawsInfoReferData("引用法条 " + refer_list.size(), refer_list, null, null);
                            showLawsInfoReferData.add(show);
                        }
                        List<MsgCardAboutLaw> unrefer_list = data1.getUnrefer_list();
                        boolean unrefer_greater_than_0 = unrefer_list != null && !unrefer_list.isEmpty();
                        if(unrefer_greater_than_0) {
                            if (refer_list != null && !refer_list.isEmpty()) {
                                // Marks the last referenced law only when an unused section
                                // follows, exactly as in the case branch.
                                refer_list.get(CollectionsKt.getLastIndex(refer_list)).setShowBtmLine(true);
                            }
                            ShowLawsInfoReferData show = new ShowLawsInfoReferData("已阅读但未使用 " + unrefer_list.size(), unrefer_list, null, null);
                            showLawsInfoReferData.add(show);
                        }
                        if(!showLawsInfoReferData.isEmpty() && fragment.lawsAdapter != null) {
                            fragment.lawsAdapter.setData(showLawsInfoReferData);
                        }
                    }
                    break;
                case "web_info" :
                    Bundle args2 = fragment.getArguments();
                    // Same steps again for web material with the "引用资料" header; the data must have
                    // been stored by newWebInstance.
                    AllWebInfoReferData data2 = (args2 == null) ? null : (AllWebInfoReferData) args2.getParcelable("data");
                    if(data2 != null) {
                        ArrayList<ShowWebInfoReferData> showWebInfoReferData = new ArrayList<>();
                        List<WebInfoReferData> refer_list = data2.getRefer_list();
                        boolean refer_greater_than_0 = refer_list != null && !refer_list.isEmpty();
                        if(refer_greater_than_0) {
                            ShowWebInfoReferData show = new ShowWebInfoReferData("引用资料 " + refer_list.size(), refer_list, null, null);
                            showWebInfoReferData.add(show);
                        }
                        List<WebInfoReferData> unrefer_list = data2.getUnrefer_list();
                        boolean unrefer_greater_than_0 = unrefer_list != null && !unrefer_list.isEmpty();
                        if(unrefer_greater_than_0) {
                            if (refer_list != null && !refer_list.isEmpty()) {
                                // Marks the last referenced web item only when an unused section
                                // follows.
                                refer_list.get(CollectionsKt.getLastIndex(refer_list)).setShowBtmLine(true);
                            }
                            ShowWebInfoReferData show = new ShowWebInfoReferData("已阅读但未使用 " + unrefer_list.size(), unrefer_list, null, null);
                            showWebInfoReferData.add(show);
                        }
                        if(!showWebInfoReferData.isEmpty() && fragment.webAdapter != null) {
                            fragment.webAdapter.setData(showWebInfoReferData);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single holder for the factory methods; its private constructor means this field is the only
     * instance.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Pass "case_info" as the type: populateReferList casts the stored data by type, so a case
         * object stored under "law_info" or "web_info" would fail the cast.
         */
        public final ReferInfoFragment newCaseInstance(String fragmentType, AllCaseInfoReferData datas) {
            ReferInfoFragment fragment = new ReferInfoFragment();
            Bundle args = new Bundle();
            // These keys must match the ones read in onCreate and populateReferList.
            args.putString("arg_type", fragmentType);
            args.putParcelable("data", datas);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Pass "law_info" as the type so the stored data is cast to the law class.
         */
        public final ReferInfoFragment newLawsInstance(String fragmentType, AllLawsInfoReferData datas) {
            ReferInfoFragment fragment = new ReferInfoFragment();
            Bundle args = new Bundle();
            args.putString("arg_type", fragmentType);
            args.putParcelable("data", datas);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Pass "web_info" as the type so the stored data is cast to the web class.
         */
        public final ReferInfoFragment newWebInstance(String fragmentType, AllWebInfoReferData datas) {
            ReferInfoFragment fragment = new ReferInfoFragment();
            Bundle args = new Bundle();
            args.putString("arg_type", fragmentType);
            args.putParcelable("data", datas);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
