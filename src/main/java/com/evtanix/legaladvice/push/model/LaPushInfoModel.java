/*
 * Holds the payload of one push message: either a target url with an event id, or a news item
 * described by type, source and uid, plus two display flags for the opened page and a nested
 * Huawei channel object. Each constructor fills only its own group of fields, and the rest stay
 * null until a setter runs. The two flag getters turn a null flag into true.
 */
package com.evtanix.legaladvice.push.model;

import java.io.Serializable;

public class LaPushInfoModel implements Serializable {
    private String url;
    private String eventId;
    private String newsType;//信息类型
    private String infoSource;//资讯来源
    private String uid;//资讯uid

    /**
     * Two of the three constructors leave these flags null, and the getters below read null as
     * "show".
     */
    private Boolean isShowAppBar;//是否展示apbar
    private Boolean isShowStatusBar;//是否展示状态栏

    private HuaweiPushChannelInfo huaweiPushChannelInfo;

    public String getEventId() {
        return eventId;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public String getNewsType() {
        return newsType;
    }

    /**
     * Returns true when the flag was never set, e.g. after new LaPushInfoModel("u", "e"); an
     * explicit false passes through unchanged.
     */
    public Boolean getShowAppBar() {
        return isShowAppBar == null ? true : isShowAppBar;
    }

    public Boolean getShowStatusBar() {
        return isShowStatusBar == null ? true : isShowStatusBar;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public HuaweiPushChannelInfo gethuaweiPushChannelInfo() {
        return huaweiPushChannelInfo;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public void setShowAppBar(Boolean showAppBar) {
        isShowAppBar = showAppBar;
    }

    public void setShowStatusBar(Boolean showStatusBar) {
        isShowStatusBar = showStatusBar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void sethuaweiPushChannelInfo(HuaweiPushChannelInfo huaweiPushChannelInfo) {
        this.huaweiPushChannelInfo = huaweiPushChannelInfo;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so nulls appear as "null": new LaPushInfoModel("n", "s", "id")
        // gives "{url:null, newsType:n, infoSource:s, uid:id, isShowAppBar:null,
        // isShowStatusBar:null}", even though getShowAppBar() returns true for it.
        return "{" +
                "url:" + this.url +
                ", newsType:" + this.newsType +
                ", infoSource:" + this.infoSource +
                ", uid:" + this.uid +
                ", isShowAppBar:" + this.isShowAppBar +
                ", isShowStatusBar:" + this.isShowStatusBar +
                '}';
    }

    public LaPushInfoModel(String url, String eventId) {
        this.url = url;
        this.eventId = eventId;
    }

    public LaPushInfoModel(String newsType, String infoSource, String uid) {
        this.newsType = newsType;
        this.infoSource = infoSource;
        this.uid = uid;
    }

    /**
     * This is the only constructor that sets the flags, and passing null for either one still
     * makes its getter return true.
     */
    public LaPushInfoModel(String url, Boolean isShowAppBar, Boolean isShowStatusBar) {
        this.url = url;
        this.isShowAppBar = isShowAppBar;
        this.isShowStatusBar = isShowStatusBar;
    }
}
