package com.evtanix.legaladvice.util;

import android.text.TextUtils;

import com.evtanix.legaladvice.callback.ApiEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text and links of the law popup that the web pages open ("ChatLawInfoWindow").
 */
public final class LawTextFormatter {

    public static final LawTextFormatter INSTANCE = new LawTextFormatter();

    private LawTextFormatter() {
    }

    /** The line under the law's title: issuing authority and effective date, whichever are known. */
    public String formatAuthority(String formulatingAuthority, String effectDate) {
        boolean hasAuthority = !TextUtils.isEmpty(formulatingAuthority);
        boolean hasDate = !TextUtils.isEmpty(effectDate);
        if (hasAuthority && hasDate) {
            return formulatingAuthority + " | " + effectDate + " 施行";
        } else if (hasAuthority) {
            return formulatingAuthority;
        } else if (hasDate) {
            return effectDate + " 施行";
        }
        return "";
    }

    /**
     * The app link that opens the whole law as a web page (law detail page of the law site, as the
     * template pages use /law/app/docdetail/), titled with the law's subtitle; "" without an id.
     */
    public String buildLawLink(String lawId, String subTitle) {
        if (TextUtils.isEmpty(lawId)) {
            return "";
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("url", ApiEnvironment.getBaseUrl() + "/law/app/lawdetail/" + lawId);
            extra.put("title", subTitle == null ? "" : subTitle);
        } catch (JSONException e) {
            return "";
        }
        return SchemeRouter.INSTANCE.buildEncodedSchemeUrl("WebPage", "0", extra.toString());
    }
}
