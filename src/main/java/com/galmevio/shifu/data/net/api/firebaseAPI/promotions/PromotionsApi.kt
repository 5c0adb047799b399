/*
 * Builds promotional banners and promoted-product lists for the current brand. It reads the brand
 * settings from the first Constants value emitted and the products from the shared product list
 * holder. Each call takes one Constants snapshot through firstOrError, so later emissions are
 * ignored and an empty stream fails the Single. The combined method puts the brand's banners
 * first, then wraps the matching promotion products as banners.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.promotions

import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.constants.Constants
import io.reactivex.Flowable
import io.reactivex.Single

class PromotionsApi(
    private val constants: Flowable<Constants>,
    private val productListSingleton: ProductListSingleton
) : IPromotionsApi {
    /**
     * Emits null, not an empty list, when the current brand has no banner list.
     */
    override fun getBanners(): Single<List<Banner>?> {
        return constants.firstOrError().map {
            it.currentBrand.banners
        }
    }

    /**
     * The promotions list is read inside map, after Constants emits, not when the Single is built.
     */
    override fun getPromotions(): Single<List<Product>> {
        return constants.firstOrError().map { constants ->
            productListSingleton.getPromotionsList().filter {
                // Without a category filter every promotion is kept; otherwise only products whose
                // categoryId equals the configured value exactly.
                constants.promotionsProductCategoryIds.isNullOrEmpty() || it.categoryId == constants.promotionsProductCategoryIds
            }
        }
    }

    override fun getPromotionsAndBanners(): Single<List<Banner>> {
        return constants.firstOrError().map { constants ->
            val result = ArrayList<Banner>()

            constants.currentBrand.banners?.let {
                result.addAll(it)
            }

            // Without a category filter every promotion is turned into a banner
            if (constants.promotionsProductCategoryIds.isNullOrEmpty()){
                productListSingleton.promotionsList.forEach {
                    result.add(
                        Banner(
                            true,
                            productId = it,
                            photoUrl = it.photo?:""
                        )
                    )
                }
            } else {
                // Uses the same exact categoryId comparison as getPromotions, so only products
                // whose categoryId equals the configured value become banners.
                productListSingleton.promotionsList.filter {
                    it.categoryId == constants.promotionsProductCategoryIds
                }.forEach {
                    result.add(
                        Banner(
                            true,
                            productId = it,
                            photoUrl = it.photo?:""
                        )
                    )
                }
            }

            // Brand banners come before product banners; with neither present, the emitted list is
            // empty.
            result
        }
    }
}
