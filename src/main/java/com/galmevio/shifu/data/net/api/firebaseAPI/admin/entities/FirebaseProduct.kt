/*
 * Only a namespace for Modification and Spot; a modification lists per-spot prices, and both the
 * list and each price may be null.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities

class FirebaseProduct {
    /**
     * name maps a language to the modifier's name in it.
     */
    data class Modification(
        val id: String,
        val name: Map<String, String>,
        val spots: List<Spot>?,
        val image: String?
    )

    data class Spot(val spotId: String, val price: Double?)
}
