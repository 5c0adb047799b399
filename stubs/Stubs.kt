// Stand-ins, for the tests and the start under Robolectric, of two outside servers: the Poster POS
// API and the Telegram Bot API. Each is an HTTP server on 127.0.0.1 at the port that
// src/main/assets/settings.json gives it. Poster's state is loaded from stubs/poster.json and
// changed by each call; the Telegram bots are those of stubs/telegram.json.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date

private fun json(path: String) = JsonParser().parse(File(path).readText()).asJsonObject

private val settings = json("src/main/assets/settings.json")

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

/** Serves handler(path, parameters) on 127.0.0.1 at the port of url; it answers a status and JSON. */
private fun serve(url: String, handler: (String, JsonObject) -> Pair<Int, Any>) {
    HttpServer.create(InetSocketAddress("127.0.0.1", URI(url).port), 0).apply {
        createContext("/") { exchange ->
            val (status, answer) = synchronized(handler) { handler(exchange.requestURI.path, parameters(exchange)) }
            val bytes = Gson().toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
}

/** The query's parameters, with those of a form or JSON body. */
private fun parameters(exchange: HttpExchange): JsonObject {
    val body = exchange.requestBody.reader().readText()
    val isJson = body.startsWith("{")
    val parameters = if (isJson) JsonParser().parse(body).asJsonObject else JsonObject()
    listOfNotNull(exchange.requestURI.rawQuery, body.takeIf { !isJson })
        .flatMap { it.split("&") }
        .filter { it.contains("=") }
        .forEach { pair ->
            val (key, value) = pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }
            parameters.addProperty(key, value)
        }
    return parameters
}

object PosterStub {
    val state = json("stubs/poster.json")
    private val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val clientFields = listOf("client_name", "phone", "client_sex", "client_groups_id_client", "email", "birthday", "city", "card_number", "bonus", "comment")

    private var started = false

    @Synchronized
    fun start() {
        if (!started) serve(settings["posterData"].asJsonObject.str("url")!!, ::answer)
        started = true
    }

    /** Sets the client fields that the parameters hold. */
    private fun JsonObject.takeClientFields(p: JsonObject) = clientFields.forEach { key -> p.str(key)?.let { addProperty(key, it) } }

    private fun list(name: String) = state[name].asJsonArray.map { it.asJsonObject }

    private fun nextId(name: String, key: String) = (list(name).maxOfOrNull { it.str(key)!!.toInt() } ?: 0) + 1

    private fun add(name: String, key: String, item: JsonObject): Int {
        val id = nextId(name, key)
        item.addProperty(key, id)
        state[name].asJsonArray.add(item)
        return id
    }

    private fun inDates(date: String?, p: JsonObject) = date!!.take(10) in p.str("date_from")!!..p.str("date_to")!!

    private fun isFree(table: JsonObject, p: JsonObject): Boolean {
        val start = dateTime.parse(p.str("date_reservation")).time
        val end = start + p.str("duration")!!.toLong() * 1000
        return table.str("spot_id") == p.str("spot_id") && table["seats"].asInt >= p.str("guests_count")!!.toInt() &&
            list("reservations").filter { it.str("table_id") == table.str("table_id") }.none {
                val taken = dateTime.parse(it.str("date_reservation")).time
                taken < end && start < taken + it.str("duration")!!.toLong() * 1000
            }
    }

    private fun answer(path: String, p: JsonObject): Pair<Int, Any> {
        if (p.str("token") != state.str("token")) return error(10, "Invalid token")
        val client = list("clients").find { it.str("client_id") == p.str("client_id") }
        val response: Any? = when (path.substringAfterLast('/')) {
            "menu.getProducts" -> state["products"]
            "menu.getCategories" -> state["categories"]
            "storage.getStorageLeftovers" -> list("leftovers").filter { p.str("storage_id") == null || it.str("storage_id") == p.str("storage_id") }
            "clients.getPromotions" -> state["promotions"]
            "clients.getGroups" -> state["groups"]
            "clients.getLoyaltyRules" -> state["loyalty_rules"]
            "clients.getClients" -> list("clients").filter { it.str("phone") == p.str("phone") }
            "clients.getClient" -> listOfNotNull(client)
            "clients.addClient" -> add("clients", "client_id", JsonObject().apply {
                takeClientFields(p)
                addProperty("bonus", 0)
            })
            "clients.updateClient" -> client?.apply { takeClientFields(p) }?.get("client_id")
            "clients.changeClientBonus" -> client?.apply { addProperty("bonus", get("bonus").asDouble + p.str("count")!!.toDouble()) }?.get("client_id")
            "incomingOrders.createIncomingOrder" -> mapOf("incoming_order_id" to add("incoming_orders", "incoming_order_id",
                p.deepCopy().apply { remove("token"); addProperty("created_at", dateTime.format(Date())) }))
            "incomingOrders.getIncomingOrders" -> list("incoming_orders").filter { inDates(it.str("created_at"), p) }
            "dash.getTransactions" -> list("transactions").filter { it.str("client_id") == p.str("client_id") && inDates(it.str("date_close"), p) }
            "dash.getTransactionProducts" -> list("transactions").find { it.str("transaction_id") == p.str("transaction_id") }?.get("products")
            "incomingOrders.getTablesForReservation" -> list("tables").filter { isFree(it, p) }
            "incomingOrders.createReservation" -> list("tables").find { it.str("table_id") == p.str("table_id") && isFree(it, p) }?.let {
                mapOf("reservation_id" to add("reservations", "reservation_id", p.deepCopy().apply { remove("token") }))
            }
            else -> return error(20, "Unknown method")
        }
        return if (response == null) error(30, "Not found") else 200 to mapOf("response" to response)
    }

    private fun error(code: Int, message: String) = 200 to mapOf("error" to mapOf("code" to code, "message" to message))
}

object TelegramStub {
    private val bots = json("stubs/telegram.json")["bots"].asJsonArray.map { it.asString }

    /** The texts that each bot sent, by "token/chat id". */
    val chats = mutableMapOf<String, MutableList<String>>()
    private var messageId = 0

    private var started = false

    @Synchronized
    fun start() {
        if (!started) serve(settings["constants"].asJsonObject.str("telegramApiUrl")!!, ::answer)
        started = true
    }

    private fun answer(path: String, p: JsonObject): Pair<Int, Any> {
        val token = path.substringAfter("/bot").substringBefore('/')
        val text = p.str("text")
        return when {
            // A known token with a method other than sendMessage also gets 401 here, while the
            // Telegram Bot API answers 404 Not Found for an unknown method.
            token !in bots || !path.endsWith("/sendMessage") -> error(401, "Unauthorized")
            text.isNullOrEmpty() -> error(400, "Bad Request: message text is empty")
            else -> {
                // Any chat id is accepted, while the Telegram Bot API refuses a chat it cannot
                // find with 400 "Bad Request: chat not found".
                chats.getOrPut("$token/${p.str("chat_id")}") { mutableListOf() }.add(text)
                // The chat id is echoed as the string it arrived as, and the message has no date.
                // The Telegram Bot API gives chat.id as an integer and always includes date.
                200 to mapOf("ok" to true, "result" to mapOf("message_id" to ++messageId, "chat" to mapOf("id" to p.str("chat_id")), "text" to text))
            }
        }
    }

    private fun error(code: Int, description: String) = code to mapOf("ok" to false, "error_code" to code, "description" to description)
}
