/*
 * Parsed with snake_case naming, so message_id fills messageId; result may be null.
 */
package com.galmevio.shifu.domain.model.telegram.pojo

/**
 * The Telegram Bot API's answer to sendMessage.
 */
data class Result(val ok: Boolean, val result: Message?) {
    data class Message(val messageId: Int, val text: String)
}
