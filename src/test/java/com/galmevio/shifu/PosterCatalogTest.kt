/*
 * Checks the POS client that the container serves, with PosterStub.start() run before each test.
 * Each call goes through await or execute, so its answer is there before the assertions.
 */
package com.galmevio.shifu

import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.di.KodeinX
import com.github.salomonbrys.kodein.instance
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PosterStub

@RunWith(RobolectricTestRunner::class)
class PosterCatalogTest {
    /**
     * A getter, so each use asks the container again; the singleton binding returns the same
     * client within one container.
     */
    private val poster: APIInterfacePoster get() = KodeinX.kodein.instance()

    @Before
    fun startPoster() = PosterStub.start()

    @Test
    fun menu() {
        assertEquals(listOf("1", "2", "3", "4", "5", "6"), poster.getProductList().firstOrError().await().response.map { it.productId })
        // execute() sends the request on the test thread and returns its Response; !! throws if
        // body() is null.
        assertEquals(6, poster.getProductListCall().execute().body()!!.response.size)
        assertEquals(listOf("Rolls", "Pizza and drinks"), poster.getCategories().await().response.map { it.categoryName })
        // 2 is in category "0", 3 has modifications, 4 no spots, 5 no ingredients
        assertEquals(listOf("1", "6"), poster.getProduct().toList().await().map { it.productId })
    }

    @Test
    fun storageLeftovers() {
        assertEquals(listOf("Rice", "Salmon"), poster.getStorageLeftovers().firstOrError().await().response.map { it.ingredientName })
        assertEquals(listOf("Salmon"), poster.getStorageLeftovers("2").firstOrError().await().response.map { it.ingredientName })
    }

    @Test
    fun promotions() {
        assertEquals(6, poster.getPromotionsObservable().firstOrError().await().response.size)
        val running = poster.getPromotions().toList().await()
        // Not: a name without "App", an ended one, one off every day, one whose period never holds
        assertEquals(listOf("1", "2"), running.map { it.promotionId })
        // Category 1 brings its products 1 and 6, then product 5
        assertEquals(listOf("1", "6", "5"), running[0].listId)
        // A delta of 0.0 demands the exact value.
        assertEquals(10.0, running[0].discountValue, 0.0)
        // All day: to 23:59 of its last day; otherwise the end of today's period
        assertEquals("2099-12-31 23:59:00", running[0].endTime)
        // The pattern "yyyy-MM-d" writes the day unpadded, so the 5th of a month gives "5",
        // matching endTime's format.
        assertEquals(SimpleDateFormat("yyyy-MM-d").format(Date()) + " 23:58:00", running[1].endTime)
    }

    @Test
    fun groupsAndLoyaltyRules() {
        assertEquals(listOf("Guests", "Regulars"), poster.getGroups().await().response.map { it.clientGroupsName })
        assertEquals(listOf(1, 2), poster.getLoyaltyRules().await().response.map { it.ruleId })
    }
}
