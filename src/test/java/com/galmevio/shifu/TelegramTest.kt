/*
 * Checks that the Poster client's Telegram calls reach TelegramStub, which records each text under
 * "token/chat id" in chats. The stub starts once per JVM, and chats is never cleared.
 */
package com.galmevio.shifu

import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubs.TelegramStub

@RunWith(RobolectricTestRunner::class)
class TelegramTest {
    private val poster: APIInterfacePoster get() = KodeinX.kodein.instance()

    @Before
    fun startTelegram() = TelegramStub.start()

    @Test
    fun noticesReachTheirBotAndChat() {
        // Without a token argument, orders go to the order bot and applications to the application
        // bot, as the chats keys below show.
        assertEquals("Order 17: 2 rolls", poster.sendOrderTelegram("Order 17: 2 rolls", "-100").await().result!!.text)
        assertEquals(true, poster.sendApplicationTelegram("Table for 4 at 19:00", "-200").await().ok)
        poster.sendOrderTelegram("Order 18", "-300", "shop-bot-token").await()
        assertEquals(listOf("Order 17: 2 rolls"), TelegramStub.chats["order-bot-token/-100"])
        assertEquals(listOf("Table for 4 at 19:00"), TelegramStub.chats["application-bot-token/-200"])
        assertEquals(listOf("Order 18"), TelegramStub.chats["shop-bot-token/-300"])
    }

    @Test
    fun refusedTokenEndsInAnError() {
        try {
            poster.sendOrderTelegram("Order 19", "-100", "unknown-token").await()
            // Reached only if no exception was thrown; the HttpException handler does not catch
            // AssertionError, so the test then fails.
            throw AssertionError("sent")
        } catch (e: HttpException) {
            // The stub answers 401 for any token not in its bot list.
            assertEquals(401, e.code())
        }
    }
}
