/*
 * Chat message record; equality and hashing depend only on message_id, so other fields may differ.
 */
package com.evtanix.legaladvice.chat.data

import androidx.annotation.Keep

@Keep
data class Message(
    //会话id
    val dialogue_id: String?,
    //消息id
    val message_id: String?,
    //消息内容类型，text＝文本，image＝图片
    val message_type: String?,
    //消息子类型，text_user = 用户的文本消息 ，text_ai = AI的文本消息 ,image_user = 用户的图片消息
    val message_sub_type: String?,
    //用户＝user，AI＝ai
    val message_direction: String?,
    //消息内容
    val message_content: String?,
    //代表消息组件，目前包含 点赞，复制...
    val message_component: MsgBottomConfig?,
    val send_time: Long?,
    val message_intent: String?
){
    override fun equals(other: Any?): Boolean {

        // The null-safe String? equals treats two null ids as equal; a non-Message argument falls
        // back to identity.
        if(other is Message){
            return message_id.equals(other.message_id)
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, which matches the equality on null ids.
        return message_id.hashCode()
    }

}
