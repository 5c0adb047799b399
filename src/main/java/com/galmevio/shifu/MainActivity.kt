/*
 * Shows the promotion products as a vertical, scrolling list of cards. The products come from
 * IPromotionsApi through the container, and each one gets a card wired to an
 * AddToBasketBtnController. The buttons change the Product's own amount in steps of minQuantity,
 * so the count lives on the product object rather than in the view.
 */
package com.galmevio.shifu

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.IPromotionsApi
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.customView.AddToBasketBtnController
import com.github.salomonbrys.kodein.instance

/**
 * One product card for each promotion product.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cards = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(cards) })
        KodeinX.kodein.instance<IPromotionsApi>().getPromotions().subscribe { products ->
            products.forEach { cards.addView(createCard(cards, it)) }
        }
    }

    private fun createCard(parent: ViewGroup, product: Product): View {
        // attachToRoot is false because onCreate adds the returned card to the list itself.
        val card = layoutInflater.inflate(R.layout.item_product, parent, false)
        card.findViewById<TextView>(R.id.tv_name).text = product.name
        val controller = AddToBasketBtnController(card)
        controller.setQuantityForProduct(product)
        controller.setButtonType(false)
        controller.setWantBtnText(product)

        controller.btnAddToBasket.setOnClickListener {
            product.amount = product.minQuantity
            controller.setProduct(product)
        }
        controller.btnPlus.setOnClickListener {
            product.amount += product.minQuantity
            controller.setQuantity(product.amount)
        }
        controller.btnMinus.setOnClickListener {
            // At the minimum, minus only brings back the add button and leaves amount at
            // minQuantity, so amount never drops to zero; with minQuantity 100: add gives 100,
            // plus 200, minus 100, and minus again shows the add button.
            if (product.amount == product.minQuantity) {
                controller.setButtonType(false)
            } else {
                product.amount -= product.minQuantity
                controller.setQuantity(product.amount)
            }
        }
        return card
    }
}
