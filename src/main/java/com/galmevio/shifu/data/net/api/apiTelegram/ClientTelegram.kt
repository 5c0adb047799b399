/*
 * Chooses the order bot's token when isOrder is true and the application bot's otherwise, then
 * builds a Telegram client for it at construction; that reads KodeinX, so App must have started.
 */
package com.galmevio.shifu.data.net.api.apiTelegram

import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance

/**
 * The Telegram Bot API of the order bot (isOrder) or of the application bot.
 */
class ClientTelegram(isOrder: Boolean) {
    private val constants: Constants = KodeinX.kodein.instance()

    val api: APIInterfacePoster? = APIInterfacePoster.createTelegramApi(
        if (isOrder) constants.telegramOrderToken else constants.telegramApplicationToken
    )
}
