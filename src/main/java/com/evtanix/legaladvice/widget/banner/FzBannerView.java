/*
 * Shows a list of MainTopAdverting pages in an inflated ViewPager2 with a DotIndicator, optional
 * rounded clipping and timed auto-advance. setBannerData builds an FzBannerAdapter over the list
 * and starts the pager near the middle of its huge virtual range. It then sizes the indicator and
 * starts the timer, and the page callback maps each virtual position back to a dot. Auto-scroll is
 * a self-reposting Runnable posted on this view; it is restarted on attach and removed on detach
 * or before new data is set. XML attributes read at construction set the timer, the corner radius
 * and the dot style.
 */
package com.evtanix.legaladvice.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

import com.evtanix.legaladvice.AppStyleables;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.MainTopAdverting;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 自定义 Banner 组件
 *
 * 支持 ViewPager2 + RecyclerView.Adapter
 * 支持点击回调、自动轮播（带无限重复）及圆角和样式自定义
 */
public final class FzBannerView extends FrameLayout {
    private ViewPager2 viewPager;

    private DotIndicator dotIndicator;

    private boolean autoPlay = true;

    /**
     * Delay in milliseconds between automatic page moves, also waited before the first move.
     */
    private long intervalMillis = 3000L;

    private float cornerRadius;

    private FzBannerAdapter<MainTopAdverting> adapter;

    /**
     * Starts empty, so a startAutoScroll from onAttachedToWindow does nothing before data is set.
     */
    private List<MainTopAdverting> items = CollectionsKt.emptyList();

    /**
     * Kept so that an adapter built later by setBannerData gets a listener that was set earlier.
     */
    private Function2<? super MainTopAdverting, ? super Integer, Unit> bannerClickListener;

    private final Runnable autoScrollTask;

    public FzBannerView(Context context) {
        this(context, null, 0);
    }

    public FzBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FzBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.fz_banner, this, true);
        viewPager = view.findViewById(R.id.viewPager);
        // Keeps one page on each side laid out, so the next page is ready when auto-scroll moves
        // to it.
        viewPager.setOffscreenPageLimit(1);
        // Must be found before readAttributes runs, since that method calls the dot setters.
        dotIndicator = view.findViewById(R.id.dotIndicator);
        // 读取自定义属性
        readAttributes(attrs);
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // Moves one virtual page forward with a smooth scroll and posts itself again, so
                // one post keeps the loop going until removeCallbacks.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    postDelayed(this, intervalMillis);

            }
        };
    }

    public void setOnBannerClickListener(Function2<? super MainTopAdverting, ? super Integer, Unit> listener) {
        this.bannerClickListener = listener;
        if (adapter != null) {
            // Hands the listener to the live adapter, which rebinds its pages.
            adapter.setClickListener(listener);
        }
    }

    public void setBannerData(List<MainTopAdverting> list,
                              Function3<? super AppCompatImageView, ? super MainTopAdverting, ? super Integer, Unit> config) {
        // An empty list returns early, leaving the previous pages and timer as they were.
        if (list.isEmpty()) return;
        // The pending move is removed before the adapter is swapped.
        stopAutoScroll();
       this.items = list;

        adapter = new FzBannerAdapter<MainTopAdverting>(list, config, bannerClickListener);
        viewPager.setAdapter(adapter);

        // With a single page the dots are hidden, and the adapter then reports one page, so
        // nothing scrolls.
        if (items.size() > 1) {
            dotIndicator.setVisibility(View.VISIBLE);
            dotIndicator.setCount(list.size());
        } else {
            dotIndicator.setVisibility(View.GONE);
        }

        // 从中间位置开始，便于向两侧无限滑动
        int start = (Integer.MAX_VALUE / 2);
        // Aligns the start to a multiple of the list size so the first page shows item 0: with 4
        // items, 1073741823 minus 3 gives 1073741820.
        start = start - (start % list.size());
        viewPager.setCurrentItem(start, false);

        registerPageListener();
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending task, so repeated calls from attach and
        // setBannerData do not shorten the interval.
        if (items.size() <= 1 || !autoPlay) return;
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, intervalMillis);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline provider reads the view size each time an outline is built; applying it
        // again here refreshes the clip for the new size.
        if (cornerRadius > 0f) {
            applyRoundOutline();
        }
    }

    private void registerPageListener() {
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The virtual position modulo the list size gives the dot: 1073741821 with 4 items
                // selects dot 1.
                dotIndicator.setSelected(position % items.size());
            }
        });
    }

    private void applyRoundOutline() {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Radius in pixels, as read by getDimension.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            setClipToOutline(true);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppStyleables.FzBannerView);

        autoPlay = ta.getBoolean(0, true);
        intervalMillis = ta.getInt(2, 3000);
        cornerRadius = ta.getDimension(1, 0f);

        // These setters replace the DotIndicator field defaults. A dot radius given as a fraction
        // such as 50% arrives as 0.5 through getFraction with base 1, which DotIndicator then
        // scales by dot width.
        dotIndicator.setSelectedColor(ta.getColor(6, 0xFFFFFFFF));
        dotIndicator.setUnselectedColor(ta.getColor(9, 0x66FFFFFF));
        dotIndicator.setSelectedWidth(ta.getDimensionPixelSize(7, dpToPx(8)));
        dotIndicator.setUnselectedWidth(ta.getDimensionPixelSize(10, dpToPx(6)));
        // When inflated, the dot height falls back to 4dp, not the 6dp field default.
        dotIndicator.setHeight(ta.getDimensionPixelSize(5, dpToPx(4)));
        // 指示点圆角既可以是比例值也可以是尺寸值
        dotIndicator.setCornerRadius(
                ta.peekValue(3) != null && ta.peekValue(3).type == TypedValue.TYPE_FRACTION
                        ? ta.getFraction(3, 1, 1, 0f)
                        : ta.getDimension(3, 0f)
        );
        dotIndicator.setSpacing(ta.getDimensionPixelSize(8, dpToPx(6)));

        // The TypedArray is released once every value has been read; it is not touched afterwards.
        ta.recycle();

        if (cornerRadius > 0f) {
            applyRoundOutline();
        }
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
