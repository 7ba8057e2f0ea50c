package com.evtanix.legaladvice.view.dialog.message;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.data.AllReferAboutData;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.fragment.refer.ReferInfoFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every reference of one answer (SchemeRouter action "action_dialog_refer_summary"): the cases,
 * laws and web pages the answer was built on, loaded with LegalApi.queryRagResult, one tab each.
 */
public final class ReferAllDialog extends BaseDialog {

    public static final Companion Companion = new Companion();

    private static final String ARG_MESSAGE_ID = "message_id";

    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private LinearLayout tabLayout;
    private ViewPager2 viewPager;
    private TextView emptyView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_refer_all_info, container, false);
        tabLayout = view.findViewById(R.id.llReferTabs);
        viewPager = view.findViewById(R.id.referPager);
        emptyView = view.findViewById(R.id.tvReferEmpty);
        view.findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        return view;
    }

    @Override
    public void bindData(View contentView) {
        super.bindData(contentView);
        Bundle args = getArguments();
        String messageId = args == null ? null : args.getString(ARG_MESSAGE_ID);
        LegalApi.getInstance().queryRagResult(messageId, new DataCallback<AllReferAboutData>() {
            @Override
            protected void onData(JSONObject origin, @Nullable AllReferAboutData data) {
                if (isAdded() && getView() != null) {
                    showRefers(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                if (isAdded() && getView() != null) {
                    showRefers(null);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        int height = Math.round(DensityUtils.getScreenSize(requireContext())[1] * 0.7f);
        applyWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM, R.style.share_dialog_animation);
    }

    private void showRefers(@Nullable AllReferAboutData data) {
        tabTitles.clear();
        pages.clear();
        if (data != null) {
            if (data.getCase_info() != null) {
                tabTitles.add("类案");
                pages.add(ReferInfoFragment.companion.newCaseInstance("case_info", data.getCase_info()));
            }
            if (data.getLaw_info() != null) {
                tabTitles.add("法规");
                pages.add(ReferInfoFragment.companion.newLawsInstance("law_info", data.getLaw_info()));
            }
            if (data.getWeb_info() != null) {
                tabTitles.add("网页");
                pages.add(ReferInfoFragment.companion.newWebInstance("web_info", data.getWeb_info()));
            }
        }
        emptyView.setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        tabLayout.removeAllViews();
        for (int i = 0; i < tabTitles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(requireContext());
            tab.setText(tabTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setTextColor(i == position ? 0xFF396AF6 : 0xFF999999);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public ReferAllDialog newInstance(String messageId) {
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE_ID, messageId);
            ReferAllDialog dialog = new ReferAllDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
