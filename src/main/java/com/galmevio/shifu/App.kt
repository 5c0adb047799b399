/*
 * At start-up, parses assets/settings.json once with Gson and pulls out the constants, the POS
 * address and token, and the promotion products, putting the products into the shared
 * ProductListSingleton. It then builds the Kodein container and stores it in KodeinX. Every other
 * class reads KodeinX for Constants, the promotions API and the POS API, so nothing may reach
 * KodeinX before this runs.
 */
package com.galmevio.shifu

import android.app.Application
import com.galmevio.shifu.Singleton.ProductListSingleton
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.PromotionsApi
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIPosterObservers
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Flowable

/**
 * Reads the settings file once and sets the app's container.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        val gson = Gson()
        // use closes the asset reader even when parsing throws; a missing settings.json makes
        // assets.open throw and stops start-up.
        val settings = assets.open("settings.json").reader().use { gson.fromJson(it, JsonObject::class.java) }
        val constants = gson.fromJson(settings["constants"], Constants::class.java)
        val posterData = gson.fromJson(settings["posterData"], ApiSettings.PosterData::class.java)
        val productListSingleton = ProductListSingleton.getInstance()
        productListSingleton.promotionsList = gson.fromJson(settings["promotions"], Array<Product>::class.java).toList()

        KodeinX.kodein = Kodein {
            bind<Constants>() with instance(constants)
            bind<Flowable<Constants>>() with instance(Flowable.just(constants))
            bind<ProductListSingleton>() with instance(productListSingleton)
            // Built on first request, with both constructor arguments resolved from this same
            // container.
            bind<IPromotionsApi>() with singleton { PromotionsApi(instance(), instance()) }
            bind<APIInterfacePoster>() with singleton { APIPosterObservers(posterData) }
        }
    }
}
