/*
 * Wraps one push notification: its title, content, app id and message, id, tip type, and a nested
 * LaPushInfoModel carrying the target details. It is built in one step through the single
 * seven-argument constructor, since there is no no-argument one, and setters can replace any field
 * afterwards. Serialization also walks the nested LaPushInfoModel.
 */
package com.evtanix.legaladvice.push.model;

import java.io.Serializable;

public class LaPushModel implements Serializable {
    private String mTitle;
    private String mContent;
    private String mAppId;
    private String mAppMsg;
    private String mId;
    private String mTipType;
    private LaPushInfoModel yqPushInfoModel;

    public LaPushInfoModel getYqPushInfoModel() {
        return yqPushInfoModel;
    }

    public String getmAppId() {
        return mAppId;
    }

    public String getmAppMsg() {
        return mAppMsg;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmId() {
        return mId;
    }

    public String getmTipType() {
        return mTipType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setYqPushInfoModel(LaPushInfoModel yqPushInfoModel) {
        this.yqPushInfoModel = yqPushInfoModel;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public void setmAppMsg(String mAppMsg) {
        this.mAppMsg = mAppMsg;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmTipType(String mTipType) {
        this.mTipType = mTipType;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public String toString() {
        // The label reads "YQPushModel". String fields are quoted and the nested model is appended
        // through its own toString, so a null nested model prints as "yqPushInfoModel=null".
        return "YQPushModel{" +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", mAppMsg='" + mAppMsg + '\'' +
                ", mId='" + mId + '\'' +
                ", mTipType='" + mTipType + '\'' +
                ", yqPushInfoModel=" + yqPushInfoModel +
                '}';
    }

    /**
     * All seven arguments are stored as given, nulls included, with no checks.
     */
    public LaPushModel(String mTitle, String mContent, String mAppId, String mAppMsg, String mId, String mTipType,LaPushInfoModel yqPushInfoModel) {
        this.mTitle = mTitle;
        this.mContent = mContent;
        this.mAppId = mAppId;
        this.mAppMsg = mAppMsg;
        this.mId = mId;
        this.mTipType = mTipType;
        this.yqPushInfoModel = yqPushInfoModel;
    }
}
