package app.monitor.web.snapshot;

import app.monitor.web.PageData;

import org.json.JSONObject;

/**
 * Classifies a checked page for the white-screen report from its state and the page timings the
 * JS probe returned: 0 not white, 1 white with a load error, 2 white before the page finished
 * loading, 3 white although the page loaded.
 */
public final class WebSnapshotEvaluator {
    public static final WebSnapshotEvaluator INSTANCE = new WebSnapshotEvaluator();

    private WebSnapshotEvaluator() {
    }

    public int evaluate(JSONObject timing, PageData pageData) {
        if (!pageData.isWhiteScreen()) {
            return 0;
        }
        if (pageData.getErrorCode() != 0 || !pageData.getErrorMsgs().isEmpty()) {
            return 1;
        }
        // A page whose load event never came reports no completion time.
        boolean loaded = pageData.isPageLoaded() || timing.optLong("pageLoadComplete", 0L) > 0L;
        return loaded ? 3 : 2;
    }
}
