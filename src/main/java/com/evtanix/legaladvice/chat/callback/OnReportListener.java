package com.evtanix.legaladvice.chat.callback;

/**
 * 举报监听器
 */
public interface OnReportListener {

    /**
     * 举报
     *
     * @param position 执行动作的位置
     * @param reportType 举报类型
     * @param messageId 消息ID
     * @param content 消息内容
     * @param reason 举报原因内容
     */
    public void onReport(int position, int reportType, int messageId, String content, String reason);
}
