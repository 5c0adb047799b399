/*
 * Answer of getTablesForReservation: each listed table's id and title.
 */
package com.galmevio.shifu.data.net.api.posterAPI.entities.reservation

data class TablesReservationResponse(val response: List<Table>) {
    data class Table(val tableId: String, val tableTitle: String)
}
