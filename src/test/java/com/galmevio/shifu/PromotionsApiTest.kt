/*
 * Checks PromotionsApi's three results: brand banners, promotion products, and brand banners
 * followed by one promotion banner per product. The API comes from KodeinX, except in the last
 * test. That test builds PromotionsApi by hand with a Constants copy whose
 * promotionsProductCategoryIds is null, and every product then counts as a promotion.
 */
package com.galmevio.shifu

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.PromotionsApi
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromotionsApiTest {
    private val promotionsApi: IPromotionsApi get() = KodeinX.kodein.instance()

    @Test
    fun bannersAreTheBrands() {
        // blockingGet waits for the single result, and !! requires it to be non-null.
        val banners = promotionsApi.getBanners().blockingGet()!!
        assertEquals(listOf("https://example.com/banners/spring.png", "https://example.com/banners/delivery.png"), banners.map { it.photoUrl })
        assertEquals(listOf(false, false), banners.map { it.isPromotion })
    }

    @Test
    fun promotionsAreTheConfiguredCategorys() {
        assertEquals(listOf("Philadelphia roll", "Salmon sashimi"), promotionsApi.getPromotions().blockingGet().map { it.name })
    }

    @Test
    fun promotionBannersFollowTheBrandsOnePerProduct() {
        // drop(2) below skips the two brand banners that bannersAreTheBrands checks.
        val banners = promotionsApi.getPromotionsAndBanners().blockingGet()
        assertEquals(listOf(false, false, true, true), banners.map { it.isPromotion })
        assertEquals(listOf("Philadelphia roll", "Salmon sashimi"), banners.drop(2).map { it.productId!!.name })
        // A product without a photo gets an empty URL rather than null.
        assertEquals(listOf("https://example.com/philadelphia.png", ""), banners.drop(2).map { it.photoUrl })
    }

    @Test
    fun withoutCategoryEveryProductIsAPromotionWithABanner() {
        val constants: Constants = KodeinX.kodein.instance()
        // Flowable.just supplies exactly one Constants value, the copy without a category filter,
        // next to the ProductListSingleton that Kodein holds.
        val all = PromotionsApi(Flowable.just(constants.copy(promotionsProductCategoryIds = null)), KodeinX.kodein.instance<ProductListSingleton>())
        assertEquals(listOf("Philadelphia roll", "Salmon sashimi", "Lemonade"), all.getPromotions().blockingGet().map { it.name })
        assertEquals(listOf("Philadelphia roll", "Salmon sashimi", "Lemonade"), all.getPromotionsAndBanners().blockingGet().drop(2).map { it.productId!!.name })
    }
}
