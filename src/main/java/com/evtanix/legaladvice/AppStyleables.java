package com.evtanix.legaladvice;

/**
 * The attribute arrays the custom views read with obtainStyledAttributes; each is the array aapt
 * makes for the declare-styleable of the same name (values/widgets.xml), so the indexes the views
 * read are the ones listed there.
 */
public final class AppStyleables {

    public static final int[] ItemView = R.styleable.ItemView;

    public static final int[] DeepSearchView = R.styleable.DeepSearchView;

    public static final int[] FzBannerView = R.styleable.FzBannerView;

    public static final int[] SearchTypeView = R.styleable.SearchTypeView;

    private AppStyleables() {
    }
}
