package com.galmevio.shifu.data.room.entities

/**
 * A product modifier as stored in the local database.
 */
data class ModifierEntity(
    val modifierId: String,
    val article: String?,
    val name: String,
    val price: Double,
    val defaultAmount: Int,
    val maxAmount: Int,
    val minAmount: Int,
    val required: Boolean,
    val hideIfDefaultAmount: Boolean
)
