/*
 * Builds the web page addresses the app opens. Most getters join the base address from
 * ApiEnvironment with a fixed path and query, reading the environment on every call, so the result
 * follows whatever base ApiEnvironment returns at that moment. One shared instance is exposed
 * because the constructor is private. Three document pages choose between two paths depending on
 * whether LegalApplication reports a cached URL.
 */
package com.evtanix.legaladvice.content;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.callback.ApiEnvironment;

public final class WebUrls {
    public static final WebUrls instance = new WebUrls();
    private WebUrls() {
    }

    /**
     * Built from the robot address rather than the general base address, with fixed product, entry
     * and showRobotQuery values.
     */
    public final String getProductUrl() {
        return ApiEnvironment.getRobotUrl() + "?product=40&entry=685&showRobotQuery=0";
    }

    /**
     * Built from getProductionBaseUrl, not from the getBaseUrl used by most other getters here.
     */
    public final String getPrivacyUrl() {
        return ApiEnvironment.getProductionBaseUrl() + "/law/law/privacyAgreement.html";
    }

    /**
     * With a cached URL the result is the base plus /law/law/sdkCatalog.html; without one it is
     * the base plus /law/sdkCatalog.html.
     */
    public final String getSdkCatalogUrl() {
        String path = LegalApplication.instance.hasCacheUrl() ?
                "/law/sdkCatalog.html" : "/sdkCatalog.html";
        return ApiEnvironment.getBaseUrl() + "/law" + path;
    }

    public final String getPersonalInfoUrl() {
        String path = LegalApplication.instance.hasCacheUrl() ?
                "/law/personalInformation.html" : "/personalInformation.html";
        return ApiEnvironment.getBaseUrl() + "/law" + path;
    }

    public final String getUserAgreementUrl() {
        String path = LegalApplication.instance.hasCacheUrl() ?
                "/law/userAgreement.html" : "/userAgreement.html";
        return ApiEnvironment.getBaseUrl() + "/law" + path;
    }

    public final String getCasesSearchUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/search?tab=cases";
    }

    /**
     * The trailing question mark lets callers append query parameters straight after this address.
     */
    public final String getStarUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/star?";
    }

    public final String getCompanyUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/company";
    }

    public final String getCompanyReferralUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/company/referral";
    }

    /**
     * Each argument is concatenated as given, with no encoding, so ids must already be valid in a
     * query string; paid becomes the literal true or false.
     */
    public final String getDraftDetailUrl(boolean paid , String messageId , String questionId , String streamId) {
        return ApiEnvironment.getBaseUrl() + "/law/app/draft/detail?isComplete=" + paid + "&messageId=" + messageId
                + "&questionId=" + questionId + "&streamId=" + streamId;
    }

    public final String getDiscoverUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/discover";
    }

    public final String getInviteUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/invite";
    }

    public final String getEquityUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/myequity";
    }

    public final String getPunishSearchUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/search?tab=punish";
    }

    public final String getShareUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/share?";
    }

    /**
     * For shareId "abc" this gives the base plus /law/share?share_id=abc, reusing the question
     * mark that getShareUrl already ends with.
     */
    public final String getShareUrlWithId(String shareId) {
        return getShareUrl() + "share_id=" + shareId;
    }

    public final String getLawsSearchUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/search?tab=laws";
    }

    public final String getDocTplsSearchUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/search?tab=docTpls";
    }

    /**
     * Enterprise search, the "more" page of the search tab's enterprise section.
     */
    public final String getKuaichaUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/app/search?tab=kuaicha";
    }

    public final String getVipUrl() {
        return ApiEnvironment.getBaseUrl() + "/law/vipnew";
    }

    /**
     * Unlike the other getters, this address is fixed and does not depend on ApiEnvironment.
     */
    public final String getOpinionSearchUrl() {
        return "https://search.example/yuqingwebapp/yuqingapp/#/search?active=0";
    }
}
