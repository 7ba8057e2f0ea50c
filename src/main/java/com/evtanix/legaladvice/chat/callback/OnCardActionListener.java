package com.evtanix.legaladvice.chat.callback;

/**
 * 卡片操作监听器
 */
public interface OnCardActionListener {

    /**
     * 卡片操作
     *
     * @param position 位置
     * @param viewType 视图类型
     * @param id 唯一id
     * @param content 卡片内容
     */
    public void onCardAction(int position, int viewType, String id, String content);
}
