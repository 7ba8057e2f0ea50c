/*
 * Pairs card_status, content and origin_content text with a nested CardFileModificationContent.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

/*
* 修改内容卡片信息
* @params modification_content 检查内容
* @params origin_content 用于执行当前操作的文段
*/
@Keep
data class CardFileModificationMessage(
    var card_status: String?,
    var content: String?,
    var origin_content: String?,
    val modification_content: CardFileModificationContent?,
) {
    /**
     * Prints content under the label show_content and origin_content under execute_content, and
     * only modification_content gets a comma, e.g.
     * card_status='a'show_content='b'execute_content='c', modification_content=null.
     */
    override fun toString(): String {
        return "CardFileModificationMessage{" +
                "card_status='" + card_status + '\'' +
                "show_content='" + content + '\'' +
                "execute_content='" + origin_content + '\'' +
                ", modification_content=" + modification_content +
                '}'
    }
}
