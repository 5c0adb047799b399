/*
 * Gson parses this from the settings file's "constants" object, and the container binds it both as
 * is and as a one-item Flowable. telegramApiUrl must end in "/", since "bot<token>/" is appended
 * to it.
 */
package com.galmevio.shifu.view.utils.constants

import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner

/**
 * The app's configuration, read by App from the settings file.
 */
data class Constants(
    val currency: String,
    val currentBrand: Brand,
    val promotionsProductCategoryIds: String?,
    val telegramApiUrl: String,
    val telegramOrderToken: String,
    val telegramApplicationToken: String
) {
    data class Brand(val banners: List<Banner>?)
}
