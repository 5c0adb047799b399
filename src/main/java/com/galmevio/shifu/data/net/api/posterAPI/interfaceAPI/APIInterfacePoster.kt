/*
 * Declares the POS endpoints and the Telegram sendMessage call as Retrofit methods returning Rx
 * types or a plain Call. createApi and createTelegramApi both build through create, whose Gson
 * converter maps snake_case JSON names to camelCase properties in both directions. The POS client
 * adds the configured token to every request's query, while the Telegram client carries its token
 * in the base path.
 */
package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.entities.IncomingOrdersResponse
import com.galmevio.shifu.data.net.api.posterAPI.entities.LoyaltyRules
import com.galmevio.shifu.data.net.api.posterAPI.entities.reservation.TablesReservationResponse
import com.galmevio.shifu.data.net.api.posterAPI.responses.PromotionProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseStorageLeftovers
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.poster.pojo.GroupPosterResponse
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseCategories
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseProducts
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Response_
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.Responce
import com.galmevio.shifu.domain.model.poster.pojo.TransactionProducts.TransactionProducts
import com.galmevio.shifu.domain.model.poster.pojo.myOrders.ResponseMyOrders
import com.galmevio.shifu.domain.model.poster.pojo.user.CreateNewUsers
import com.galmevio.shifu.domain.model.poster.pojo.user.EditProfile
import com.galmevio.shifu.domain.model.poster.pojo.user.Response
import com.galmevio.shifu.domain.model.poster.pojo.user.ResponseBonuses
import com.galmevio.shifu.domain.model.poster.pojo.user.User
import com.galmevio.shifu.domain.model.poster.pojo.user.UserInfo
import com.galmevio.shifu.domain.model.telegram.pojo.Result
import com.galmevio.shifu.view.utils.constants.Constants
import com.github.salomonbrys.kodein.instance
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The Poster POS API, and the Telegram Bot API's sendMessage. The methods without an HTTP
 * annotation are computed from the others by APIPosterObservers.
 */
interface APIInterfacePoster {
    /**
     * Has no storage_id; the overload below adds one to narrow the leftovers to a single storage,
     * as PosterCatalogTest expects storage "2" to list only Salmon.
     */
    @GET("storage.getStorageLeftovers")
    fun getStorageLeftovers(): Flowable<ResponseStorageLeftovers>

    @GET("storage.getStorageLeftovers")
    fun getStorageLeftovers(@Query("storage_id") id: String): Flowable<ResponseStorageLeftovers>

    /**
     * The explicit token query parameter stops createApi's interceptor from adding the configured
     * one, so this call runs with the caller's token; client_id and count go in the form body.
     */
    @FormUrlEncoded
    @POST("clients.changeClientBonus")
    fun changeUserBonuses(@Query("token") token: String, @Field("client_id") client_id: String, @Field("count") count: String): Single<ResponseBonuses>

    /**
     * Same endpoint as getProductList, but as a Call that can run synchronously with execute().
     */
    @GET("menu.getProducts")
    fun getProductListCall(): Call<ResponseProducts>

    @GET("menu.getProducts")
    fun getProductList(): Observable<ResponseProducts>

    /**
     * Emits menu products one by one; PosterCatalogTest expects products in category "0", with
     * modifications, without spots or without ingredients to be left out.
     */
    fun getProduct(): Observable<Response_>

    @GET("menu.getCategories")
    fun getCategories(): Single<ResponseCategories>

    @GET("clients.getClients")
    fun getContactList(@Query("phone") phone: String): Single<User>

    fun getUser(phone: String): Flowable<Response>

    @GET("clients.getClient")
    fun getUserInfoObservable(@Query("client_id") client_id: Int): Observable<UserInfo>

    fun getUserInfoSingle(client_id: Int): Observable<ResponseUserInfo>

    /**
     * Form fields go in the body; the configured token is still added to the query.
     */
    @FormUrlEncoded
    @POST("clients.addClient")
    fun addClient(
        @Field("client_name") client_name: String,
        @Field("phone") phone: String,
        @Field("client_sex") client_sex: Int,
        @Field("client_groups_id_client") client_groups_id_client: String,
        @Field("email") mEmail: String,
        @Field("birthday") mDbo: String,
        @Field("city") cityName: String
    ): Single<CreateNewUsers>

    @FormUrlEncoded
    @POST
    fun createClient(
        @Url url: String,
        @Field("client_name") name: String,
        @Field("phone") phone: String,
        @Field("client_sex") sex: Int,
        @Field("client_groups_id_client") groupsId: String,
        @Field("email") email: String,
        @Field("birthday") dbo: String,
        @Field("city") cityName: String,
        @Field("card_number") cardNumber: String
    ): Single<CreateNewUsers>

    /**
     * Retrofit leaves out form fields whose value is null, so a null cardNumber, bonuses or
     * comment is not sent at all.
     */
    @FormUrlEncoded
    @POST("clients.updateClient")
    fun updateClient(
        @Field("client_name") name: String,
        @Field("client_id") id: Int,
        @Field("email") email: String,
        @Field("birthday") dbo: String,
        @Field("city") cityName: String,
        @Field("card_number") cardNumber: String?,
        @Field("bonus") bonuses: String?,
        @Field("comment") comment: String?
    ): Single<EditProfile>

    @FormUrlEncoded
    @POST("clients.updateClient")
    fun postEditProfile(
        @Field("client_name") client_name: String,
        @Field("client_id") client_id: Int,
        @Field("email") mEmail: String,
        @Field("birthday") mDbo: String,
        @Field("city") cityName: String
    ): Single<EditProfile>

    /**
     * Updates only the client's group; mCountry is sent as client_groups_id_client.
     */
    @FormUrlEncoded
    @POST("clients.updateClient")
    fun postEditProfileGroup(@Field("client_id") client_id: Int, @Field("client_groups_id_client") mCountry: String): Single<EditProfile>

    /**
     * JSON body, not a form: Gson's snake_case policy writes ResponsePostOrder's spotId as spot_id
     * and each productId as product_id.
     */
    @POST("incomingOrders.createIncomingOrder")
    fun postOrder(@Body rp: ResponsePostOrder): Single<ResponcePosterOrder>

    /**
     * A null timezone is left out of the query, giving the same request as the overload below.
     */
    @GET("dash.getTransactions")
    fun getMyOrders(
        @Query("client_id") id: Int,
        @Query("timezone") timezone: String?,
        @Query("date_from") date_from: String,
        @Query("date_to") date_to: String
    ): Observable<ResponseMyOrders>

    @GET("dash.getTransactions")
    fun getMyOrders(@Query("client_id") id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Observable<ResponseMyOrders>

    @GET("dash.getTransactionProducts")
    fun getTransactionProducts(@Query("transaction_id") transaction_id: Int): Observable<TransactionProducts>

    /**
     * All promotions, running or not; getPromotions is the filtered form.
     */
    @GET("clients.getPromotions")
    fun getPromotionsObservable(): Flowable<Responce>

    @GET("clients.getGroups")
    fun getGroups(): Single<GroupPosterResponse>

    /**
     * A null timezone is left out of the query.
     */
    @GET("incomingOrders.getIncomingOrders")
    fun getIncomingOrders(@Query("date_from") dateFrom: String, @Query("date_to") dateTo: String, @Query("timezone") timezone: String?): Single<IncomingOrdersResponse>

    @GET("clients.getLoyaltyRules")
    fun getLoyaltyRules(): Single<LoyaltyRules>

    @GET("incomingOrders.getTablesForReservation")
    fun getTablesForReservation(
        @Query("spot_id") spotId: String,
        @Query("duration") duration: String,
        @Query("guests_count") guestsCount: String,
        @Query("date_reservation") dateReservation: String
    ): Single<TablesReservationResponse>

    /**
     * Null guest details are left out of the form; the answer shares postOrder's type, whose ids
     * are both nullable.
     */
    @FormUrlEncoded
    @POST("incomingOrders.createReservation")
    fun createReservation(
        @Field("spot_id") spotId: String,
        @Field("phone") phone: String,
        @Field("table_id") tableId: String,
        @Field("duration") duration: String,
        @Field("guests_count") guestsCount: String,
        @Field("date_reservation") dateReservation: String,
        @Field("type") type: Int,
        @Field("first_name") firstName: String?,
        @Field("last_name") lastName: String?,
        @Field("email") email: String?,
        @Field("sex") sex: String?,
        @Field("birthday") birthday: String?,
        @Field("address") address: String?,
        @Field("comment") comment: String?
    ): Single<ResponcePosterOrder>

    /**
     * PosterCatalogTest expects this to keep only promotions whose name holds "App", that have not
     * ended, are on for some weekday, and whose daily period can hold. In listId, products of
     * category conditions come before those of product conditions: category 1 then product 5 gives
     * 1, 6, 5. An all-day promotion ends at 23:59:00 of its last day; any other ends at the end of
     * today's period.
     */
    fun getPromotions(): Flowable<PromotionProduct>

    /**
     * The relative path joins the bot base, so a base of telegramApiUrl + "botT/" posts to
     * telegramApiUrl + "botT/sendMessage"; text and chat_id go as form fields.
     */
    @FormUrlEncoded
    @POST("sendMessage")
    fun sendOrderTelegram(@Field("text") text: String, @Field("chat_id") chat_id: String): Single<Result>

    fun sendApplicationTelegram(text: String, chat_id: String): Single<Result>

    fun sendOrderTelegram(text: String, chatId: String, token: String): Single<Result>

    companion object {
        /**
         * Poster's API at data.url; every request carries data.token unless it names its own.
         */
        fun createApi(data: ApiSettings.PosterData): APIInterfacePoster {
            // Runs for every request of this client before it is sent.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                val url = request.url()
                // Only the query is checked. A request that names its own token, as
                // changeUserBonuses does, goes through unchanged; any other gets token=data.token
                // appended, so menu.getProducts becomes menu.getProducts?token=<data.token>.
                if (url.queryParameter("token") != null)
                    chain.proceed(request)
                else
                    chain.proceed(request.newBuilder().url(url.newBuilder().addQueryParameter("token", data.token).build()).build())
            }.build()
            return create(data.url, client)
        }

        /**
         * The Telegram Bot API for the bot with this token.
         */
        fun createTelegramApi(token: String): APIInterfacePoster {
            // Reads Constants from KodeinX, so App.onCreate must have run first.
            val constants: Constants = KodeinX.kodein.instance()
            // Retrofit needs a base URL ending in "/"; with telegramApiUrl "X/" and token "T" the
            // base is "X/botT/". No token interceptor is added, since the token is in the path.
            return create("${constants.telegramApiUrl}bot$token/", OkHttpClient())
        }

        // The Gson policy maps client_name in answers to clientName. The Rx adapter from create()
        // runs each request on the thread that subscribes, so callers choose that thread with
        // subscribeOn.
        private fun create(url: String, client: OkHttpClient): APIInterfacePoster = Retrofit.Builder()
            .baseUrl(url)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(APIInterfacePoster::class.java)
    }
}
