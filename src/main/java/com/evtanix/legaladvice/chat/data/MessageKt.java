/*
 * Shared string and int codes for chat messages: upload sources, message types, send direction,
 * card and tip sub-types, upgrade prompts and thinking-state markers. The card codes are decimal
 * strings, so they must be compared with equals rather than by numeric value or order.
 */
package com.evtanix.legaladvice.chat.data;

public final class MessageKt {
    /**
     * Upload source codes run from 1 to 5 with no gaps.
     */
    public static final int UPLOAD_FILE_TYPE_SYS_FILE = 1; // 系统文件
    public static final int UPLOAD_FILE_TYPE_PHOTO = 2; // 照片
    public static final int UPLOAD_FILE_TYPE_CAMERA = 3; // 拍照
    public static final int UPLOAD_FILE_TYPE_STORGE_FILE = 4; // 存储空间文件
    public static final int UPLOAD_FILE_TYPE_WX_FILE = 5; // 微信文件

    /**
     * Message type names. MsgContants defines overlapping ones, but its URL type is "TEXT_URL"
     * while this one is "URL", so the two sets cannot be swapped for URL messages.
     */
    public static final String MSG_TYPE_TEXT = "TEXT";
    public static final String MSG_TYPE_URL = "URL";
    public static final String MSG_TYPE_TEXT_FILE = "TEXT_FILE";
    public static final String MSG_TYPE_TEXT_WITH_FILE = "TEXT_WITH_FILES";
    public static final String MSG_TYPE_IMG = "IMG";
    public static final String MSG_TYPE_VIDEO = "VIDEO";
    public static final String MSG_TYPE_AUDIO = "AUDIO";
    public static final String MSG_TYPE_CARD = "CARD";
    public static final String MSG_TYPE_TIP = "TIP";
    public static final String MSG_TYPE_TEXT_WITH_ICON = "TEXT_WITH_ICON";
    public static final String MSG_TYPE_POPUP = "POPUP";
    public static final String MSG_TYPE_MASK = "MASK";

    public static final String MSG_RECEIVE = "RECEIVE"; // 收到的消息
    public static final String MSG_SEND = "SEND"; // 发出的消息
    public static final String MSG_DEFAULT = "DEFAULT"; // 默认

    /**
     * The declaration order here is not numeric: "17" and "18" come before "13" to "16", and "23"
     * precedes "22". Codes "1" to "6" have the same values as MsgContants' SUB_TYPE_CARD_
     * constants.
     */
    public static final String MSG_CARD_TYPE_WELCOME = "1"; // 欢迎
    public static final String MSG_CARD_TYPE_FILE_INIT = "2"; // 文档初始化
    public static final String MSG_CARD_TYPE_EDIT_SEND = "3"; // 编辑发送
    public static final String MSG_CARD_TYPE_EDIT = "4"; // 编辑
    public static final String MSG_CARD_TYPE_LAW_LIST = "5"; // 法规卡片
    public static final String MSG_CARD_TYPE_LAW_TAB = "6"; // 法规列表
    public static final String MSG_CARD_TYPE_ENTERPRISE_REPORT = "7"; // 企业报告
    public static final String MSG_CARD_TYPE_DOC_DRAFT = "8"; // 文档草稿
    public static final String MSG_CARD_TYPE_DOC_DRAFT_UP = "9"; // 文档草稿上传
    public static final String MSG_CARD_TYPE_OLD_SSE_TEXT = "10"; // 旧样式流式
    public static final String MSG_CARD_TYPE_TITLE_TEXT = "17"; // 左侧带标题文本
    public static final String MSG_CARD_TYPE_SSE_TEXT = "18"; // 流式
    public static final String MSG_CARD_TYPE_DOC_DRAFT_NEW = "19"; // 文档草稿 新contentType
    public static final String MSG_CARD_TYPE_CASE_SEARCH = "13"; // 参考案例
    public static final String MSG_CARD_TYPE_LAW_RULE_SEARCH = "14"; // 参考法规卡片
    public static final String MSG_CARD_TYPE_LAW_ANSWER = "15"; // 法规问答卡片
    public static final String MSG_CARD_TYPE_LAW_STUDY = "16"; // 法规深度研究卡片
    public static final String MSG_CARD_TYPE_LAW_CASE = "21"; // 真实案例卡片
    public static final String MSG_CARD_TYPE_DOC_DRAFT_NEW_NEW = "23"; // 文档草稿 新contentType
    public static final String MSG_CARD_TYPE_DEEP_REPORT = "22"; // 深度报告卡片

    /**
     * The first three tip sub-types have the same values as MsgContants' SUB_TYPE_TIP_ constants.
     */
    public static final String MSG_TIP_SUB_TYPE_NEW_DIALOGUE = "new_dialogue";   // 开启新一轮对话
    public static final String MSG_TIP_SUB_TYPE_QUIT_FILE_MODE = "quit_file_mode"; // 退出文档模式
    public static final String MSG_TIP_SUB_TYPE_ENTER_FILE_MODE = "enter_file_mode"; // 进入文档模式
    public static final String MSG_TIP_SUB_TYPE_ENTER_WRITE_MODE = "enter_write_mode"; // 进入写作模式
    public static final String MSG_TIP_SUB_TYPE_QUIT_WRITE_MODE = "quit_write_mode"; // 退出写作模式

    /**
     * The VIP popup and VIP mask constants share the value "upgrade_vip", so a bare value cannot
     * tell which of the two was meant.
     */
    public static final String MSG_POPOU_UPGRADE_VIP = "upgrade_vip"; // 升级为vip会员
    public static final String MSG_POPOU_UPGRADE_SVIP = "upgrade_svip"; // 升级为svip会员
    public static final String MSG_MASK_UPGRADE_VIP = "upgrade_vip"; // 升级为vip会员

    /**
     * Thinking-state markers use 1, 2, 5, 6 and 7; 3 and 4 are not assigned here.
     */
    public static final int TYPE_THINKING_RESULT_CONTENT = 1;   // 思考状态标识 外层内容
    public static final int TYPE_THINKING_RESULT_DATA = 2;   // 思考状态标识 内容数据
    public static final int TYPE_THINKING_DATA_THINKING = 5;   // 思考状态的容器展示
    public static final int TYPE_THINKING_DATA_END = 6;   // 内层结束状态
    public static final int TYPE_THINKING_CONTENT = 7;   // 内层结果状态
}
