/*
 * A second set of chat codes: document card and tip sub-types, content status ints 0 to 3,
 * reference source types, message types and stream-event codes, plus an empty Companion holder.
 */
package com.evtanix.legaladvice.chat.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MsgContants {

    //===============document====================
    public static final String SUB_TYPE_CARD_WELCOME = "1";//欢迎卡片
    public static final String SUB_TYPE_CARD_FILE_INIT = "2";//文档模式初始化
    public static final String SUB_TYPE_CARD_FILE_EDIT_SEND = "3";//文档发送
    public static final String SUB_TYPE_CARD_FILE_EDIT = "4";//文档编辑
    public static final String SUB_TYPE_CARD_TITLE_LIST = "5";//条款列表
    public static final String SUB_TYPE_CARD_LAW_TAB_LIST = "6";//法规列表
    public static final String SUB_TYPE_TIP_NEW_DIALOGUE = "new_dialogue";//新建对话
    public static final String SUB_TYPE_TIP_QUIT_FILE_MODE = "quit_file_mode";//退出文档模式
    public static final String SUB_TYPE_TIP_ENTER_FILE_MODE = "enter_file_mode";//进入文档模式

    public static final int CONTENT_STATUS_COMPLETE = 0; // 完成
    public static final int CONTENT_STATUS_SSE = 1; // 流式
    public static final int CONTENT_STATUS_NO_PERMISSION = 2; // 没有权限查看
    public static final int CONTENT_STATUS_STOP = 3; // 停止

    /**
     * These reference types are upper case, while ReferAboutDataKt uses lower-case "law_info",
     * "case_info" and "web_info", so an exact string comparison between the two sets never
     * matches.
     */
    public static final String REFER_TYPE_LAW_DEFAUT = "LAW_INFO";//默认法规
    public static final String REFER_TYPE_CASE_INFO = "CASE_INFO";

    public static final String REFER_TYPE_WEB_LIST = "WEB_INFO";//外部展示


    public static final String TYPE_TIP = "TIP";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_TEXT_FILE = "TEXT_FILE";
    public static final String TYPE_IMG = "IMG";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_AUDIO = "AUDIO";
    public static final String TYPE_CARD = "CARD";
    public static final String TYPE_URL = "TEXT_URL";//超链接文本
    public static final String TYPE_VOICE = "VOICE";
    /**
     * Stream-event codes are the strings "1" to "4", spread over TYPE_ANALYSIS, TYPE_DATA,
     * TYPE_ANSWER and TYPE_COMPLETE. They reuse the same digit strings as the card sub-type codes.
     */
    public static final String TYPE_COMPLETE = "4"; //消息完成状态
    public static final String TYPE_DATA = "2"; //ssedata
    public static final String TYPE_ANSWER = "3"; //finish

    public static final String TYPE_ANALYSIS = "1";//内心独白

    /**
     * Companion has no members. Its public constructor ignores the DefaultConstructorMarker and
     * calls the private one, and this single instance is created when the class is initialised.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
