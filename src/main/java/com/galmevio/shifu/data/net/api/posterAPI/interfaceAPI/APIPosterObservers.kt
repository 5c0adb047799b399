/*
 * Wraps a lazily built Poster API client and forwards each call to it as an RxJava stream. Most
 * methods start from getApiSingle, which emits that one shared client, and flatMap into the call
 * of the same name. They then run it on the IO scheduler and deliver results on the Android main
 * thread. A few methods add no scheduler operators, so their threads are left to the subscriber.
 * getPromotions combines the promotions and product list responses into PromotionProduct items for
 * promotions that are active right now. The Telegram methods skip the Poster client and build
 * their own Telegram clients.
 */
package com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI

import com.galmevio.shifu.data.net.api.apiTelegram.ClientTelegram
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.posterAPI.entities.IncomingOrdersResponse
import com.galmevio.shifu.data.net.api.posterAPI.entities.LoyaltyRules
import com.galmevio.shifu.data.net.api.posterAPI.entities.reservation.TablesReservationResponse
import com.galmevio.shifu.data.net.api.posterAPI.responses.PromotionProduct
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponcePosterOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseStorageLeftovers
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponseUserInfo
import com.galmevio.shifu.domain.model.poster.pojo.GroupPosterResponse
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseCategories
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.ResponseProducts
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Response_
import com.galmevio.shifu.domain.model.poster.pojo.ResponcePromotions.Period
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
import com.galmevio.shifu.exceptions.UserNotFoundException
import com.galmevio.shifu.view.utils.TimeParser

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import retrofit2.Call

/**
 * Implements APIInterfacePoster by delegating to a client built from data, which is used only to
 * create that client.
 */
class APIPosterObservers(private val data: ApiSettings.PosterData) : APIInterfacePoster {

    /**
     * Returns API Single
     */
    private fun getApiSingle(): Single<APIInterfacePoster> {
        // Single.just reads api when this method runs, so the lazy client is built on the thread
        // that calls the public method, not on the IO scheduler.
        return Single.just(api)
    }

    /**
     * Built once on first access by Kotlin's default synchronized lazy, then shared by every
     * delegating method.
     */
    private val api: APIInterfacePoster by lazy { APIInterfacePoster.createApi(data) }

    override fun getStorageLeftovers(): Flowable<ResponseStorageLeftovers> {
        // toFlowable adapts the Single to this method's Flowable type, so the stream emits the one
        // leftovers response and completes.
        return getApiSingle().toFlowable().flatMap { API -> API.getStorageLeftovers() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getStorageLeftovers(id: String): Flowable<ResponseStorageLeftovers> {
        return getApiSingle().toFlowable().flatMap { API -> API.getStorageLeftovers(id) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Sends the token, client id and count unchanged in one request, with the same IO to
     * main-thread scheduling as the other wrappers.
     */
    override fun changeUserBonuses(token: String, client_id: String, count: String): Single<ResponseBonuses> {
        return getApiSingle().flatMap { API -> API.changeUserBonuses(token, client_id, count) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the raw Retrofit Call with no Rx wrapping or scheduling, so the caller must execute
     * or enqueue it.
     */
    override fun getProductListCall(): Call<ResponseProducts> {
        return api.getProductListCall()
    }

    override fun getProductList(): Observable<ResponseProducts> {
        return getApiSingle().toObservable().flatMap { API -> API.getProductList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Emits each product on its own, not the whole response. A product is kept only if spots and
     * ingredients are non-null, menuCategoryId is not "0" and groupModifications is null.
     */
    override fun getProduct(): Observable<Response_> {
        return getApiSingle().toObservable().flatMap { API -> API.getProductList() }
                .flatMap { responseProducts -> Observable.fromIterable(responseProducts.response) }
                .filter { response_ -> response_.spots != null }
                .filter { response_ -> response_.menuCategoryId != "0" }
                .filter { response_ -> response_.groupModifications == null }
                .filter { response_ -> response_.ingredients != null }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }


    /**
     * Single request with no extra processing, scheduled from the IO scheduler to the main thread.
     */
    override fun getCategories(): Single<ResponseCategories> {
        return getApiSingle().flatMap { API -> API.getCategories() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Returns the whole lookup response for the phone. getUser below takes the same response and
     * picks its first entry.
     */
    override fun getContactList(phone: String): Single<User> {
        return getApiSingle().flatMap { API -> API.getContactList(phone) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Looks the client up by phone and emits only the first match. A null or empty list makes map
     * throw, and RxJava turns that into an onError with UserNotFoundException.
     */
    override fun getUser(phone: String): Flowable<Response> {
        return getApiSingle().flatMap { API -> API.getContactList(phone) }
                .map {
                    if (it.response.isNullOrEmpty())
                        throw UserNotFoundException()
                    else
                        return@map it.response[0]
                }
                .toFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Passes the user info response through unchanged, while the next method unpacks it.
     */
    override fun getUserInfoObservable(client_id: Int): Observable<UserInfo> {
        return getApiSingle().toObservable().flatMap { API -> API.getUserInfoObservable(client_id) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Makes the same request as getUserInfoObservable but emits a single ResponseUserInfo taken
     * from the response list.
     */
    override fun getUserInfoSingle(client_id: Int): Observable<ResponseUserInfo> {
        return getApiSingle().toObservable().flatMap { API -> API.getUserInfoObservable(client_id) }
                .map {
                    // Only the first entry of the response list is emitted; an empty list becomes a
                    // UserNotFoundException error, as in getUser.
                    return@map it.response.firstOrNull() ?: throw UserNotFoundException()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All profile fields go to addClient unchanged, and the Single emits the creation response.
     */
    override fun addClient(client_name: String, phone: String, client_sex: Int, client_groups_id_client: String, mEmail: String, mDbo: String, cityName: String): Single<CreateNewUsers> {
        return getApiSingle().flatMap { API -> API.addClient(client_name, phone, client_sex, client_groups_id_client, mEmail, mDbo, cityName) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike addClient, this passes a caller-chosen url and a cardNumber through to createClient.
     */
    override fun createClient(url: String, name: String, phone: String, sex: Int, groupsId: String, email: String, dbo: String, cityName: String, cardNumber: String): Single<CreateNewUsers> {
        return getApiSingle()
                .flatMap { API -> API.createClient(url, name, phone, sex, groupsId, email, dbo, cityName, cardNumber) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * cardNumber, bonuses and comment may be null and are passed through as they are.
     */
    override fun updateClient(name: String, id: Int, email: String, dbo: String, cityName: String, cardNumber: String?, bonuses: String?, comment: String?): Single<EditProfile> {
        return getApiSingle().flatMap { API -> API.updateClient(name, id, email, dbo, cityName, cardNumber, bonuses, comment) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the edited profile fields for client_id and emits the server's EditProfile result on
     * the main thread.
     */
    override fun postEditProfile(client_name: String, client_id: Int, mEmail: String, mDbo: String, cityName: String): Single<EditProfile> {
        return getApiSingle().flatMap { API -> API.postEditProfile(client_name, client_id, mEmail, mDbo, cityName) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends only the client id and mCountry to postEditProfileGroup.
     */
    override fun postEditProfileGroup(client_id: Int, mCountry: String): Single<EditProfile> {
        return getApiSingle().flatMap { API -> API.postEditProfileGroup(client_id, mCountry) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts the order body unchanged, and the Single emits the server's order response.
     */
    override fun postOrder(rp: ResponsePostOrder): Single<ResponcePosterOrder> {
        return getApiSingle().flatMap { API -> API.postOrder(rp) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * This overload also forwards a timezone, which may be null. The overload below leaves it out.
     */
    override fun getMyOrders(id: Int, timezone: String?, date_from: String, date_to: String): Observable<ResponseMyOrders> {
        return getApiSingle().toObservable().flatMap { API -> API.getMyOrders(id, timezone, date_from, date_to) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same order history request as above but without a timezone argument.
     */
    override fun getMyOrders(id: Int, date_from: String, date_to: String): Observable<ResponseMyOrders> {
        return getApiSingle().toObservable().flatMap { API -> API.getMyOrders(id, date_from, date_to) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Emits the product lines of one transaction, looked up by transaction_id.
     */
    override fun getTransactionProducts(transaction_id: Int): Observable<TransactionProducts> {
        return getApiSingle().toObservable().flatMap { API -> API.getTransactionProducts(transaction_id) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No scheduler operators here, so it runs and delivers on whatever threads the subscriber sets
     * up. getPromotions uses the underlying call directly instead.
     */
    override fun getPromotionsObservable(): Flowable<Responce> {
        return getApiSingle().toFlowable().flatMap { API -> API.getPromotionsObservable() }
    }

    /**
     * Single request for the groups response, moved onto the IO scheduler and observed on the main
     * thread.
     */
    override fun getGroups(): Single<GroupPosterResponse> {
        return getApiSingle().flatMap { API -> API.getGroups() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No schedulers are applied, and timezone may be null.
     */
    override fun getIncomingOrders(dateFrom: String, dateTo: String, timezone: String?): Single<IncomingOrdersResponse> {
        return getApiSingle().flatMap { API -> API.getIncomingOrders(dateFrom, dateTo, timezone) }
    }

    /**
     * No schedulers are applied, so the subscriber picks the threads.
     */
    override fun getLoyaltyRules(): Single<LoyaltyRules> {
        return getApiSingle().flatMap { API -> API.getLoyaltyRules() }
    }

    override fun getTablesForReservation(
            spotId: String,
            duration: String,
            guestsCount: String,
            dateReservation: String
    ): Single<TablesReservationResponse> {
        // Forwards the four reservation filters unchanged, with no scheduling.
        return getApiSingle().flatMap { API -> API.getTablesForReservation(spotId, duration, guestsCount, dateReservation) }
    }



   override fun createReservation(
            spotId: String,
            phone: String,
            tableId: String,
            duration: String,
            guestsCount: String,
            dateReservation: String,
            type: Int,
            firstName: String?,
            lastName: String?,
            email: String?,
            sex: String?,
            birthday: String?,
            address: String?,
            comment: String?
    ): Single<ResponcePosterOrder>{
       // The nullable guest details are forwarded as they are, and no schedulers are applied.
       return getApiSingle().flatMap { API -> API.createReservation(spotId, phone, tableId, duration, guestsCount, dateReservation, type, firstName, lastName, email, sex, birthday, address, comment) }
   }


    override fun getPromotions(): Flowable<PromotionProduct> {
        // The single "d" parses days with one or two digits. This format is used both to parse
        // dateStart and dateEnd and to format the end time emitted below.
        val format = SimpleDateFormat("yyyy-MM-d HH:mm:ss")
        // Captured once when getPromotions is called, so every time comparison below uses this
        // instant rather than the time of subscription.
        val date = Calendar.getInstance().time
        val calendar = Calendar.getInstance()
        // Calendar numbers days from Sunday = 1 to Saturday = 7, which is turned into a
        // Monday-based index. For example, Monday 2 becomes 0, Saturday 7 becomes 5 and Sunday 1
        // becomes 6. This index is used to read params.weekDays.
        var current_day_week = calendar.get(Calendar.DAY_OF_WEEK) // Sunday = 1
        if (current_day_week != 1)
            current_day_week -= 2 //Mon = 0...
        else
            current_day_week = 6 //Sunday = 6
        val dayWeek = current_day_week
        // zipWith over an Iterable pairs the promotions response with the product list. The
        // product list is read by blocking iteration over getProductList when the zip is
        // subscribed, and the zip ends when either side runs out.
        return getApiSingle().toFlowable().flatMap { API -> API.getPromotionsObservable() }
                .zipWith(getProductList().blockingIterable()) { promotions: Responce, products: ResponseProducts -> Pair(promotions, products) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { pair ->
                    val promotions: Responce = pair.first
                    val products: ResponseProducts = pair.second

                    // Each promotion in the response is checked separately, and only those that
                    // pass the filter are turned into PromotionProduct items.
                    Flowable.fromIterable(promotions.response)
                            .filter { response ->
                                //Get needed promotions from response
                                val endPromotions = format.parse(response.dateEnd)
                                val beginPromotions = format.parse(response.dateStart)
                                // A promotion passes only if it started before now, ends after now
                                // and its name contains "App", which is case-sensitive. Today's
                                // weekDays entry must also be "1", and the size check keeps a
                                // short list from throwing an index error.
                                if (endPromotions.after(date) && beginPromotions.before(date) && response.name.contains("App"))
                                    if (response.params.weekDays.size > dayWeek)
                                        if (response.params.weekDays[dayWeek] == "1")
                                            // The run block returns true if any period's
                                            // start-to-end range, as timestamps from
                                            // TimeParser.getCurrentTimeStamp, contains the
                                            // captured time. It stops at the first such period.
                                            run {
                                                var findPeriod: Period? = null
                                                for (period in response.params.periods) {
                                                    if (TimeParser.getCurrentTimeStamp(period.start) <= date.time && date.time <= TimeParser.getCurrentTimeStamp(period.end)) {
                                                        findPeriod = period
                                                        break
                                                    }
                                                }


                                                findPeriod != null
                                            }
                                        else
                                            false
                                    else
                                        false
                                else
                                    false
                            }
                            .map { response ->
                                // Mapping response on promotion product
                                var findPeriod: Period? = null
                                // The filter only returns a boolean, so the period search is
                                // repeated here with the same captured date. The !! below depends
                                // on this search finding a period again.
                                for (period in response.params.periods) {
                                    if (TimeParser.getCurrentTimeStamp(period.start) <= date.time && date.time <= TimeParser.getCurrentTimeStamp(period.end)) {
                                        findPeriod = period
                                        break
                                    }
                                }
                                // By default the emitted end time is the end of the period that
                                // contains now.
                                var currentTimeStamp = TimeParser.getCurrentTimeStamp(findPeriod!!.end)
                                var fullDay: Period? = null
                                for (period in response.params.periods) {
                                    // A period counts as all-day only if it runs from exactly
                                    // "00:00" to "23:59".
                                    if ("00:00" == period.start && "23:59" == period.end) {
                                        fullDay = period
                                        break
                                    }
                                }

                                //For all-day promotions, extend the end time over the following consecutive active week days
                                if (fullDay != null) {
                                    val now = Date()
                                    val promotionEnd = format.parse(response.dateEnd)
                                    // Whole days left until dateEnd, measured from a fresh Date().
                                    // Integer division drops any fraction, so 2.5 days becomes 2.
                                    val days = ((promotionEnd.time - now.time) / (1000 * 60 * 60 * 24)).toInt()
                                    // Starting from tomorrow's index, the loop counts consecutive
                                    // active week days, up to days of them. It wraps to index 0
                                    // past the end of weekDays and stops at the first day that is
                                    // not "1". For example, today is Wednesday (index 2), weekDays
                                    // starts "1","1","1","1","0" and days is 5. Index 3 adds one,
                                    // index 4 ends the loop, and addDayWeek is 1.
                                    var startIndex = dayWeek + 1
                                    var i = 0
                                    var addDayWeek = 0
                                    while (i < days) {
                                        if (startIndex >= response.params.weekDays.size)
                                            startIndex = 0
                                        if (response.params.weekDays[startIndex] == "1") {
                                            addDayWeek++
                                            startIndex++
                                        } else
                                            break
                                        i++
                                    }
                                    // Converts the time of day of dateEnd through
                                    // TimeParser.getCurrentTimeStamp. This value is used only when
                                    // no whole day is left.
                                    val time = TimeParser.getCurrentTimeStamp(SimpleDateFormat("HH:mm").format(promotionEnd))
                                    // If at least one whole day remains, the end is 23:59 pushed
                                    // forward by addDayWeek days. Otherwise the loop never ran,
                                    // addDayWeek is 0 and the end is the time of day of dateEnd.
                                    currentTimeStamp = if (days > 0)
                                        TimeParser.getCurrentTimeStamp("23:59") + 1000L * 60 * 60 * 24 * addDayWeek
                                    else
                                        time + 1000L * 60 * 60 * 24 * addDayWeek

                                }

                                // DateFormat.format accepts a Number and treats it as
                                // milliseconds, so the Long timestamp is formatted directly.
                                val endTime = format.format(currentTimeStamp)
                                val listId: ArrayList<String> = arrayListOf()
                                //Mapping all categories and products in condition response
                                for (condition in response.params.conditions) {

                                    // Type 2 conditions add their id directly. Type 1 conditions
                                    // add every product whose menuCategoryId equals the condition
                                    // id, and other types add nothing. The same id can appear more
                                    // than once.
                                    if (condition.type == 2)
                                        listId.add(condition.id.toString())

                                    if (condition.type == 1) {
                                        for (product in products.response) {

                                            if (product.menuCategoryId == condition.id.toString()) {
                                                listId.add(product.productId)
                                            }

                                        }
                                    }
                                }

                                // Emits the collected ids with the promotion id, the formatted end
                                // time and the discount value.
                                return@map PromotionProduct(listId, response.promotionId, endTime, response.params.discountValue)
                            }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendOrderTelegram(text: String, chat_id: String): Single<Result> {
        // A new ClientTelegram(true) is created on every call. The next method does the same with
        // false, and both call sendOrderTelegram.
        return ClientTelegram(true).api!!.sendOrderTelegram(text, chat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendApplicationTelegram(text: String, chat_id: String): Single<Result> {
        // Same request as sendOrderTelegram above, but from a client built with false.
        return ClientTelegram(false).api!!.sendOrderTelegram(text, chat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendOrderTelegram(text: String, chatId: String, token: String): Single<Result> {
        // Builds a Telegram API from the token given by the caller on every call, instead of using
        // ClientTelegram.
        return APIInterfacePoster.createTelegramApi(token)
                .sendOrderTelegram(text, chatId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
