/*
 * Runs the app's Poster API client against PosterStub, a local HTTP server whose JSON state every
 * call reads and changes. Each test gets the client from KodeinX, makes a call and waits with
 * await. It then checks the decoded response or, through client, the stub's state directly. The
 * stub starts once per JVM and is never reset, so clients, bonuses, orders and reservations made
 * by one test stay there for the others.
 */
package com.galmevio.shifu

import com.galmevio.shifu.data.net.api.posterAPI.interfaceAPI.APIInterfacePoster
import com.galmevio.shifu.data.net.api.posterAPI.responses.ResponsePostOrder
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.exceptions.UserNotFoundException
import com.github.salomonbrys.kodein.instance
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PosterStub

@RunWith(RobolectricTestRunner::class)
class PosterClientsTest {
    /**
     * Resolved from Kodein on every access rather than stored.
     */
    private val poster: APIInterfacePoster get() = KodeinX.kodein.instance()

    /**
     * Reads a client straight from the stub's state, skipping the API, and throws
     * NoSuchElementException when no client has that id.
     */
    private fun client(id: Int) = PosterStub.state["clients"].asJsonArray.map { it.asJsonObject }.first { it["client_id"].asInt == id }

    /**
     * start serves only on its first call, so it can be called before every test.
     */
    @Before
    fun startPoster() = PosterStub.start()

    @Test
    fun clientLookup() {
        assertEquals(listOf("Olena Koval"), poster.getContactList("+380501112233").await().response!!.map { it.clientName })
        assertEquals("1", poster.getUser("+380501112233").firstOrError().await().clientId)
        assertEquals("Olena Koval", poster.getUserInfoObservable(1).firstOrError().await().response[0].clientName)
        assertEquals("Olena Koval", poster.getUserInfoSingle(1).firstOrError().await().clientName)
    }

    @Test(expected = UserNotFoundException::class)
    fun nobodysPhoneIsUserNotFound() {
        // The stub answers an empty client list for an unknown phone, and getUser is expected to
        // turn that into UserNotFoundException.
        poster.getUser("+380000000000").firstOrError().await()
    }

    @Test
    fun signUpAndProfile() {
        // The stub gives a new client the highest client_id plus one.
        val taras = poster.addClient("Taras", "+380671234567", 1, "1", "taras@example.com", "1995-01-02", "Lviv").await().response!!
        // The stub dispatches on the last path segment, so this full URL reaches the same
        // addClient handler as long as its host and port are the stub's.
        val iryna = poster.createClient("http://127.0.0.1:18080/api/clients.addClient", "Iryna", "+380931112244", 2, "2",
            "iryna@example.com", "1992-03-04", "Odesa", "CARD-7").await().response!!
        assertEquals(taras.toString(), poster.getUser("+380671234567").firstOrError().await().clientId)

        // The stub copies only the client fields a request carries, so fields left out keep their
        // values.
        poster.updateClient("Taras Melnyk", taras, "melnyk@example.com", "1995-01-02", "Lviv", "CARD-8", null, "No onions").await()
        poster.postEditProfile("Iryna Bondar", iryna, "bondar@example.com", "1992-03-04", "Kyiv").await()
        poster.postEditProfileGroup(iryna, "1").await()
        assertEquals("Taras Melnyk", poster.getUserInfoSingle(taras).firstOrError().await().clientName)
        assertEquals("No onions", client(taras)["comment"].asString)
        // CARD-7 is still the value from createClient, since no later call here sends a card
        // number.
        assertEquals(listOf("Iryna Bondar", "Kyiv", "1", "CARD-7"),
            listOf("client_name", "city", "client_groups_id_client", "card_number").map { client(iryna)[it].asString })
    }

    @Test
    fun bonusesWithTheGivenToken() {
        // With the right token the stub adds count to bonus and answers the client_id. With the
        // wrong one it answers an error object, which leaves response null.
        assertEquals(1, poster.changeUserBonuses("poster-token", "1", "50").await().response)
        assertNull(poster.changeUserBonuses("wrong-token", "1", "50").await().response)
        // Only the first call adds 50, so 150 means client 1 started with 100.
        assertEquals(150.0, client(1)["bonus"].asDouble, 0.0)
    }

    @Test
    fun orders() {
        val order = ResponsePostOrder(1, "+380501112233", listOf(ResponsePostOrder.Product("6", 2)))
        // The stub stores the order with created_at set to the current time.
        val id = poster.postOrder(order).await().response!!.incomingOrderId
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The stub compares the first ten characters of created_at as strings within an inclusive
        // range, so today..today catches the new order. The third argument is not used by the
        // stub.
        assertEquals(listOf(id), poster.getIncomingOrders(today, today, null).await().response.map { it.incomingOrderId })
        assertEquals(emptyList<Int>(), poster.getIncomingOrders("2020-01-01", "2020-01-31", "Europe/Kyiv").await().response)
    }

    @Test
    fun orderHistory() {
        // Transactions are kept when client_id matches and date_close falls in the range: both lie
        // in November–December, only 2 in December.
        assertEquals(listOf(1, 2), poster.getMyOrders(1, "2026-11-01", "2026-12-31").firstOrError().await().response.map { it.transactionId })
        assertEquals(listOf(2), poster.getMyOrders(1, "Europe/Kyiv", "2026-12-01", "2026-12-31").firstOrError().await().response.map { it.transactionId })
        assertEquals(listOf("Philadelphia roll", "Lemonade"), poster.getTransactionProducts(1).firstOrError().await().response.map { it.productName })
    }

    @Test
    fun tableReservation() {
        val date = "2026-12-24 19:00:00"
        // A table is free when it is in the spot, seats at least the guests and overlaps no
        // reservation; three guests leave only table 2.
        assertEquals(listOf("1", "2"), poster.getTablesForReservation("1", "7200", "2", date).await().response.map { it.tableId })
        assertEquals(listOf("2"), poster.getTablesForReservation("1", "7200", "3", date).await().response.map { it.tableId })
        poster.createReservation("1", "+380501112233", "1", "7200", "2", date, 1, "Olena", null, null, null, null, null, null).await().response!!.reservationId!!
        // Table 1 is now held from 19:00 to 21:00 (7200 s). 20:00 for 3600 s overlaps that, since
        // 19:00 < 21:00 and 20:00 < 21:00, so only table 2 is offered.
        assertEquals(listOf("2"), poster.getTablesForReservation("1", "3600", "2", "2026-12-24 20:00:00").await().response.map { it.tableId })
    }
}
