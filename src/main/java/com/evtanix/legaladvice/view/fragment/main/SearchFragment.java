/*
 * Shows the search screen: a top tab bar whose selected index drives a count line and a "more" web
 * link, and a second row of four swipeable pages with a title strip. When the top tab changes,
 * refreshByTab asks the presenter to load that tab's count, or fills in a fixed figure for tabs 3
 * and 4, and showCountText renders the line with the number highlighted. The second row keeps its
 * own page index, currentPage, separate from currentTab. initTabData fills titles and fragments
 * before the pager and indicator read them, and both index fields live on the fragment, so they
 * survive a rebuild of the view.
 */
package com.evtanix.legaladvice.view.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.presenter.main.SearchPresenter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.view.fragment.legaltools.ContractTemplateFragment;
import com.evtanix.legaladvice.view.fragment.legaltools.JudicialCaseFragment;
import com.evtanix.legaladvice.view.fragment.legaltools.LatestPunishmentFragment;
import com.evtanix.legaladvice.view.fragment.legaltools.LawsRegulationsFragment;
import com.evtanix.legaladvice.widget.main.SearchTopView;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import java.util.ArrayList;

import kotlin.Unit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 查询页面
 */
public final class SearchFragment extends BaseMVPFragment<SearchFragment, SearchPresenter> {
    private SearchTopView searchTopView;
    private AppCompatTextView alreadyCountView;
    private ViewPager viewPager;
    /**
     * 顶部当前选中的tab
     */
    private int currentTab;

    /**
     * Index of the second-row page last selected. The pager listener updates it, and it restores
     * both the pager and the indicator when the view is built again.
     */
    private int currentPage;

    /**
     * fragement
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * title
     */
    private final ArrayList<String> titles = new ArrayList<>();

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // currentTab starts at 0, so the first load requests the judicial case count unless a
        // top-tab callback has already changed it.
        refreshByTab();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        /*顶部留出状态栏高度*/
        ThreadUtils.post(() -> {
            // The posted task runs after createView returns, when the fragment may no longer have
            // a host activity; in that case the padding is skipped.
            if (getHostActivity() != null) {
                setTopPadding(StatusBarUtil.getStatusBarHeight(getHostActivity()));
            }
        });

        alreadyCountView = view.findViewById(R.id.tv_already_count);
        searchTopView = view.findViewById(R.id.searchTopView);
        if (searchTopView != null) {
            // Each top-tab selection stores the index and reloads the count line; the lambdas
            // return Unit.INSTANCE because these callbacks are Kotlin function types.
            searchTopView.setMTopCallBack(data -> {
                currentTab = data;
                refreshByTab();
                return Unit.INSTANCE;
            });
        }
        if (searchTopView != null) {
            // The jump action opens the web search page for the selected top tab, not for the
            // current second-row page.
            searchTopView.setMJumpCallBack(() -> {
                openMoreByTab();
                return Unit.INSTANCE;
            });
        }
        MagicIndicator indicator = view.findViewById(R.id.secondTab);
        viewPager = view.findViewById(R.id.viewPager);
        //处理数据
        initTabData();
        //初始化VP
        initViewPager(viewPager);
        // The pager already has its adapter and titles is already filled at this point, which the
        // indicator adapter needs because it reads titles.size().
        initMagicIndicator(indicator, viewPager);
        // Binding forwards the pager's scroll and selection events to the indicator, so a swipe
        // moves the line and triggers TabStyleListener on the titles.
        ViewPagerHelper.bind(indicator, viewPager);
        return view;
    }

    /**
     * 根据tab刷新数据
     */
    private void refreshByTab() {
        // Tabs 0 to 2 ask the presenter to load a live count. Tabs 3 and 4 have no lookup and pass
        // a zero count, which showCountText ignores in favour of fixed strings. Any other index
        // leaves the text unchanged.
        switch (currentTab) {
            case 0:
                // A null presenter skips the load, and the previous text stays in place.
                SearchPresenter searchPresenter = getPresenter();
                if (searchPresenter != null) {
                    searchPresenter.loadJudicialCount();
                }
                break;
            case 1:
                SearchPresenter lawPresenter = getPresenter();
                if (lawPresenter != null) {
                    lawPresenter.loadLawsCount();
                }
                break;
            case 2:
                SearchPresenter punishPresenter = getPresenter();
                if (punishPresenter != null) {
                    punishPresenter.loadLatestPunishCount();
                }
                break;
            case 3:
                showCountText(0, 3);
                break;
            case 4:
                showCountText(0, 4);
                break;
            default:
                break;
        }
    }


    /**
     * 处理tab数据
     */
    private void initTabData() {
        // The fragments list is cleared first because createView can run again on the same
        // instance, and adding again would double the pages. Its order must match the titles list
        // index for index: page i shows title i.
        fragments.clear();
        fragments.add(LawsRegulationsFragment.Companion.newInstance());
        fragments.add(JudicialCaseFragment.Companion.newInstance());
        fragments.add(LatestPunishmentFragment.Companion.newInstance());
        fragments.add(ContractTemplateFragment.Companion.newInstance());
        //初始化标题之前，先清除原有数据
        titles.clear();
        titles.add("新规速递");
        titles.add("最新案例");
        titles.add("最新处罚");
        titles.add("常用模板");
    }

    /**
     * 初始化指示器
     *
     * @param magicIndicator indicator
     * @param pager          vp
     */
    private void initMagicIndicator(MagicIndicator magicIndicator, ViewPager pager) {
        // The library builds the indicator line and the title views through this adapter, with one
        // title view for each entry in titles.
        CommonNavigator commonNavigator = new CommonNavigator(getHostActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(getContext());
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(getHostActivity(), 3));
                indicator.setLineWidth(DensityUtils.dp2px(getHostActivity(), 20));
                indicator.setRoundRadius(DensityUtils.dp2px(getHostActivity(), 2));
                indicator.setStartInterpolator(new AccelerateDecelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator());
                indicator.setColors(Color.parseColor("#396AF6"));
                return indicator;
            }

            @SuppressLint("InflateParams")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getContext());
                // Inflated with no parent, so the root's layout parameters from the XML are not
                // applied; CommonPagerTitleView holds the view as its content.
                View customLayout = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_search_second_tab, null);
                AppCompatTextView tab = customLayout.findViewById(R.id.tvTab);
                tab.setText(titles.get(index));
                AppCompatImageView imageView = customLayout.findViewById(R.id.ivTab);
                // The icon starts hidden, and TabStyleListener shows it only while its title is
                // selected.
                imageView.setVisibility(View.INVISIBLE);
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new TabStyleListener(tab, imageView));
                // A tap only moves the pager; the indicator then follows through the binding set
                // up in createView.
                commonPagerTitleView.setOnClickListener(v -> {
                    if (pager != null) pager.setCurrentItem(index);
                });
                return commonPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Syncs the indicator with the page restored on the pager, so after a view rebuild the
        // highlighted title matches the visible page.
        magicIndicator.onPageSelected(currentPage);
    }

    /**
     * 初始化VP
     */
    private void initViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            // getItem hands out the instances stored in fragments rather than creating new ones,
            // so each page is the object built in initTabData.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }
            });
            // Restores the last page on a rebuilt view; for a new fragment, currentPage is 0.
            viewPager.setCurrentItem(currentPage);
            // With four pages the limit is 3, which keeps every page loaded alongside the current
            // one.
            viewPager.setOffscreenPageLimit(fragments.size() - 1);
            // This listener is the only place where currentPage changes.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.debug(getLogTag(), "onPageSelected: " + position);
                    currentPage = position;
                }
            });
        }

    }

    /**
     * 跳转更多
     */
    private void openMoreByTab() {
        // Switches on currentTab, as refreshByTab does. Each tab opens its own search URL with the
        // same remaining arguments, and an unknown index does nothing.
        switch (currentTab) {
            case 0:
                SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getCasesSearchUrl(), "", 2, null, null, 48, null);
                break;
            case 1:
                SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getLawsSearchUrl(), "", 2, null, null, 48, null);
                break;
            case 2:
                SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getPunishSearchUrl(), "", 2, null, null, 48, null);
                break;
            case 3:
                SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getDocTplsSearchUrl(), "", 2, null, null, 48, null);
                break;
            case 4:
                SchemeRouter.openWebPage(getHostActivity(), WebUrls.instance.getKuaichaUrl(), "", 2, null, null, 48, null);
                break;
            default:
                break;
        }
    }

    private void setTopPadding(int top) {
        // Moves the top view's content below the status bar, and sets left, right and bottom
        // padding to zero.
        if (null != searchTopView && null != searchTopView) {
            searchTopView.setPadding(0, top, 0, 0);
        }
    }

    /**
     * @param count 第X个tab模块的数量
     * @param tab   0:案例，1:法律法规 2：最新处罚
     */
    public void showCountText(int count, int tab) {
        // Ignores a call for any tab other than the selected one, so a count loaded for an earlier
        // tab cannot overwrite the current text.
        if (currentTab != tab) return;
        switch (tab) {
            case 0: {
                // The formatted count is inserted into the template and then searched for, so the
                // same string has to go to highlightCount.
                String commaCount = ViewUtils.formatNumber(count);
                String str = getString(R.string.str_already_case_count_format, commaCount);
                highlightCount(str, commaCount);
                break;
            }
            case 1: {
                String commaCount = ViewUtils.formatNumber(count);
                String str = getString(R.string.str_already_statute_count_format, commaCount);
                highlightCount(str, commaCount);
                break;
            }
            case 2: {
                String commaString = ViewUtils.formatNumber(count);
                String str = getString(R.string.str_already_punish_count_format, commaString);
                highlightCount(str, commaString);
                break;
            }
            case 3: {
                // Tabs 3 and 4 ignore count and show fixed figures.
                String alreadyCommaString = "10000+";
                String str = getString(R.string.str_already_template_count_format, alreadyCommaString);
                highlightCount(str, alreadyCommaString);
                break;
            }
            case 4: {
                String alreadyCommaString = "3亿+";
                String str = getString(R.string.str_already_enterprise_count_format, alreadyCommaString);
                highlightCount(str, alreadyCommaString);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Colors the first occurrence of the count string inside str. Example: if str were "共10000+份"
     * and the count "10000+", indexOf gives 1 and the length is 6, so the span covers indices 1 up
     * to 7 exclusive. The count must occur in str, because indexOf returns -1 otherwise and the
     * span range would be invalid.
     */
    private void highlightCount(String str, String alreadyCommaString) {
        SpannableString spannableString = new SpannableString(str);
        int highlightCommaIndex = str.indexOf(alreadyCommaString);
        int highLightCommaLength = alreadyCommaString.length();
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.color_F0330D));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the number outside the colored
        // range.
        spannableString.setSpan(foregroundColorSpan1, highlightCommaIndex, highlightCommaIndex + highLightCommaLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The count view can be absent from the layout, so a null view skips the update.
        if (alreadyCountView != null) alreadyCountView.setText(spannableString);
    }

}
