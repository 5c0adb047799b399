/*
 * Checks that ProductModifier builds the expected value from each source type: a Room entity, iiko
 * menu and child modifiers, a Poster modification and a Firebase modification. It also checks that
 * a modifier survives a Parcel round trip. Each check builds the expected value with the primary
 * constructor and compares with assertEquals, so it relies on ProductModifier's equals comparing
 * field values.
 */
package com.galmevio.shifu

import android.os.Parcel
import com.galmevio.shifu.data.net.api.firebaseAPI.admin.entities.FirebaseProduct
import com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response.GetMenuResponse
import com.galmevio.shifu.data.room.entities.ModifierEntity
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.Modifier
import com.galmevio.shifu.domain.model.iiko.pojo.ProductsIiko.ProductChildModifiers
import com.galmevio.shifu.domain.model.poster.pojo.ProductData.Modification
import com.galmevio.shifu.domain.model.shifu.ProductModifier
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductModifierTest {
    @Test
    fun modifiersFromEachSource() {
        // The entity's fifth value, 2, fills two fields of the result.
        assertEquals(ProductModifier("m1", "A-1", "Cheese", 15.0, 2, 2, 5, 0, false, "", false),
            ProductModifier(ModifierEntity("m1", "A-1", "Cheese", 15.0, 2, 5, 0, false, false)))
        // A required modifier at amount 0 gets 1
        assertEquals(ProductModifier("m2", "", "Sauce", 5.0, 1, 0, 3, 1, true),
            ProductModifier(Modifier("m2", 0, 3, 1, true), "Sauce", 5.0))
        assertEquals(ProductModifier("m3", "", "Ginger", 3.0, 1, 1, 2, 0),
            ProductModifier(GetMenuResponse.Product.Modifier("m3", 1, 2, 0, false), "Ginger", 3.0))
        // The second field comes from the last argument, not from the child modifier.
        assertEquals(ProductModifier("m4", "B-4", "Wasabi", 4.0, 1, 1, 3, 1, true, "wasabi.png", false),
            ProductModifier(ProductChildModifiers("m4", 1, 3, 1, true, "wasabi.png", false), "Wasabi", 4.0, "B-4"))
        // The Poster modification's numeric id 7 becomes the string "7", and the fields not given
        // take their defaults.
        assertEquals(ProductModifier("7", "", "Large", 30.0, photo = "large.png"),
            ProductModifier(Modification(7, "Large", 30.0, "large.png")))

        val firebase = FirebaseProduct.Modification("f1", mapOf("uk" to "Syr", "en" to "Cheese"),
            listOf(FirebaseProduct.Spot("1", 12.0), FirebaseProduct.Spot("2", null)), "cheese.png")
        // The name is picked by language key and the price by spot id: "en" gives Cheese, and spot
        // "1" gives 12.0.
        assertEquals(ProductModifier("f1", "", "Cheese", 12.0, photo = "cheese.png"), ProductModifier(firebase, "en", "1"))
        // Another language gives the first name, a spot without price 0.0
        assertEquals("Syr" to 0.0, ProductModifier(firebase, "de", "2").let { it.name to it.price })
        // No name at all gives "", a missing spot 0.0
        assertEquals("" to 0.0, ProductModifier(firebase.copy(name = emptyMap()), "en", "9").let { it.name to it.price })
    }

    @Test(expected = NullPointerException::class)
    fun childModifierWithANullFieldThrows() {
        // The test passes only if building from a child modifier whose second value is null throws
        // NullPointerException.
        ProductModifier(ProductChildModifiers("m5", null, 3, 1, false, "", true), "Nori", 2.0)
    }

    @Test
    fun throughAParcel() {
        val modifier = ProductModifier("m1", "A-1", "Cheese", 15.5, 2, 1, 5, 0, true, "cheese.png", false)
        val parcel = Parcel.obtain()
        modifier.writeToParcel(parcel, 0)
        // writeToParcel leaves the position at the end, so it is rewound to 0 before
        // createFromParcel reads the data back.
        parcel.setDataPosition(0)
        assertEquals(modifier, ProductModifier.CREATOR.createFromParcel(parcel))
    }
}
