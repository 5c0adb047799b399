/*
 * Models one selectable product modifier with its price, chosen amount and amount limits, built
 * from a Room entity, two iiko menu shapes, Poster modifications or Firebase data, and passed
 * between Android components as a Parcelable. Every secondary constructor maps its source fields
 * onto the primary one, so the init block's required-amount rule applies to every instance,
 * including ones rebuilt from a parcel. Only amount and maxAmount are mutable. writeToParcel and
 * CREATOR must list the fields in the same order.
 */
package com.galmevio.shifu.domain.model.shifu

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.data.room.entities.ModifierEntity
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.Modifier
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductChildModifiers
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Modification

/**
 * As a data class, equality and hashCode include the mutable amount, so two otherwise identical
 * modifiers with different selections are not equal.
 */
data class ProductModifier(
    val modifierId: String,
    val article: String = "",
    val name: String,
    val price: Double,
    var amount: Int = 0,
    val defaultAmount: Int = 0,
    var maxAmount: Int = 0,
    val minAmount: Int = 0,
    val required: Boolean = false,
    val photo: String = "",
    val hideIfDefaultAmount: Boolean = true,
) : Parcelable {

    init {
        // A required modifier is always selected at least once
        if (required && amount < 1)
            amount = 1
    }

    /**
     * Copies the current amount, not the default, so the copy keeps the selection but can then
     * change its amount independently.
     */
    constructor(productModifier: ProductModifier) : this(
        productModifier.modifierId,
        productModifier.article,
        productModifier.name,
        productModifier.price,
        productModifier.amount,
        productModifier.defaultAmount,
        productModifier.maxAmount,
        productModifier.minAmount,
        productModifier.required,
        productModifier.photo,
        productModifier.hideIfDefaultAmount
    )

    /**
     * Starts amount at defaultAmount, so a loaded modifier begins at its default selection; a null
     * article becomes empty and photo is always empty.
     */
    constructor(modifier: ModifierEntity) : this(
        modifier.modifierId,
        modifier.article ?: "",
        modifier.name,
        modifier.price,
        modifier.defaultAmount,
        modifier.defaultAmount,
        modifier.maxAmount,
        modifier.minAmount,
        modifier.required,
        "",
        modifier.hideIfDefaultAmount
    )

    /**
     * Amount starts at defaultAmount, photo is empty and hideIfDefaultAmount keeps its default of
     * true.
     */
    constructor(
        modifier: Modifier,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        modifier.modifierId,
        article,
        name,
        price,
        modifier.defaultAmount,
        modifier.defaultAmount,
        modifier.maxAmount,
        modifier.minAmount,
        modifier.required,
        ""
    )

    /**
     * Same mapping as the iiko Modifier constructor, but the id comes from the field named id.
     */
    constructor(
        modifier: GetMenuResponse.Product.Modifier,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        modifier.id,
        article,
        name,
        price,
        modifier.defaultAmount,
        modifier.defaultAmount,
        modifier.maxAmount,
        modifier.minAmount,
        modifier.required,
        ""
    )

    /**
     * Every listed field of cm must be non-null; the !! assertions throw NullPointerException on
     * the first missing one.
     */
    constructor(
        cm: ProductChildModifiers,
        name: String,
        price: Double,
        article: String = ""
    ) : this(
        cm.modifierId!!,
        article,
        name,
        price,
        cm.defaultAmount!!,
        cm.defaultAmount!!,
        cm.maxAmount!!,
        cm.minAmount!!,
        cm.required!!,
        cm.photo!!,
        cm.hideIfDefaultAmount!!
    )

    // Poster
    constructor(modifier: Modification) : this(
        modifier.dishModificationId.toString(),
        "",
        modifier.name,
        modifier.price,
        0,
        0,
        0,
        0,
        false,
        modifier.photoLarge
    )

    // Firebase
    constructor(modifier: FirebaseProduct.Modification, language: String, spotId: String) : this(
        modifier.id,
        "",
        firebaseName(modifier, language),
        firebasePrice(modifier, spotId),
        0,
        0,
        0,
        0,
        false,
        modifier.image!!
    )

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are stored as ints, 1 for true and 0 for false, because createFromParcel reads them
     * back with readInt() != 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(modifierId)
            writeString(article)
            writeString(name)
            writeDouble(price)
            writeInt(amount)
            writeInt(defaultAmount)
            writeInt(maxAmount)
            writeInt(minAmount)
            writeInt(if (required) 1 else 0)
            writeString(photo)
            writeInt(if (hideIfDefaultAmount) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProductModifier> {
            // Arguments are read in exactly the write order; swapping any two reads would shift
            // every later value, e.g. price would be read from the name slot. The init block runs
            // again here.
            override fun createFromParcel(parcel: Parcel): ProductModifier {
                return ProductModifier(
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(), parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0, parcel.readString() as String,
                    parcel.readInt() != 0
                )
            }

            // Allocates an empty array of the requested size for the platform's Parcelable array
            // handling.
            override fun newArray(size: Int): Array<ProductModifier?> {
                return arrayOfNulls(size)
            }
        }

        // Name in the given language, else the first available one, else empty
        private fun firebaseName(modifier: FirebaseProduct.Modification, language: String): String =
            modifier.name[language] ?:
            if (modifier.name.isNotEmpty()) modifier.name.values.elementAt(0)
            else ""

        // Price at the given spot, or 0.0 when the spot or its price is missing
        private fun firebasePrice(modifier: FirebaseProduct.Modification, spotId: String): Double =
            modifier.spots?.firstOrNull { it.spotId == spotId }?.price?.toDouble() ?: 0.0
    }
}
