/*
 * Drives the add-to-basket control of a product card or basket row. It finds child views by id
 * inside the wrapped view and rewrites their text, icons and visibility. setProduct or
 * setQuantityForProduct must run first, because they fill the lateinit unit (and setProduct also
 * fills product) that setQuantity and setWantBtnText read. Prices come from Product fields, with
 * gram items priced per 100 units, and are formatted through TextHelper. Discounted items get a
 * struck-through old price followed by the current price. Whether the layout contains the
 * cnst_add_to_basket container decides both which view cntAddToBasket is and which number format
 * is used.
 */
package com.galmevio.shifu.view.customView

import android.text.SpannableString
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.github.salomonbrys.kodein.instance
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.domain.model.shifu.MeasureUnit
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.adapter.viewHolder.BasketProductHolder
import com.galmevio.shifu.view.utils.TextHelper
import com.galmevio.shifu.view.utils.constants.Constants

class AddToBasketBtnController(val view: View) {
    private val constants: Constants = KodeinX.kodein.instance()
    /**
     * Read once at construction; formatPrice and setWantBtnText use this copy, while setQuantity,
     * setQuantityForProduct and setChooseBtnText read constants.currency directly.
     */
    private val currencyCode: String = constants.currency
    val cntAddToBasket: View
    /**
     * Set only by setProduct; setQuantity reads it and throws UninitializedPropertyAccessException
     * if called before that.
     */
    private lateinit var product: Product
    /**
     * Localized label for grams or pieces, set by setProduct and setQuantityForProduct and read by
     * setQuantity and setWantBtnText.
     */
    private lateinit var unit: String
    /**
     * Total price for the current amount, overwritten by each quantity update.
     */
    private var amountPrice: Double = 0.0

    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    val btnPlus: ImageView
        get() = view.findViewById(R.id.btn_plus)

    val btnMinus: ImageView
        get() = view.findViewById(R.id.btn_minus)

    val btnAddToBasket: TextView
        get() = view.findViewById(R.id.btn_add_to_basket)

    init {
        // Layouts with the cnst_add_to_basket container use it as the add control; otherwise the
        // add button itself fills that role, and the !! throws if neither id exists.
        cntAddToBasket = if (view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) != null)
            view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket)
        else
            view.findViewById<TextView>(R.id.btn_add_to_basket)!!
    }

    fun setProduct(product: Product) {
        this.product = product
        unit = if (product.measureUnit == MeasureUnit.GRAM) {
            view.context.getString(R.string.product_all_gram)
        } else {
            view.context.getString(R.string.pc)
        }
        // Switches to the quantity state: the amount group shows, and the add button and its
        // container hide.
        view.findViewById<Group>(R.id.group_amount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.btn_add_to_basket).visibility = View.INVISIBLE
        cntAddToBasket.visibility = View.INVISIBLE
        // Renders with the product's own amount, so the text starts in step with the stored
        // quantity.
        setQuantity(product.amount)
    }

    fun setButtonType(isInBasket: Boolean) {
        // The group and the add control are always opposite: in the basket the amount stepper
        // shows, otherwise the add button does.
        view.findViewById<Group>(R.id.group_amount).visibility = if (isInBasket) View.VISIBLE else View.INVISIBLE
        view.findViewById<TextView>(R.id.btn_add_to_basket).visibility = if (isInBasket) View.INVISIBLE else View.VISIBLE
        cntAddToBasket.visibility = if (isInBasket) View.INVISIBLE else View.VISIBLE
    }

    fun setQuantityForProduct(product: Product) {
        unit = if (product.measureUnit == MeasureUnit.GRAM) {
            view.context.getString(R.string.product_all_gram)
        } else {
            view.context.getString(R.string.pc)
        }
        // Gram prices are per 100 grams, so price 250 at amount 300 gives 250 * 300 / 100 = 750;
        // piece prices multiply directly, so 20 at amount 3 gives 60.
        amountPrice = if (product.measureUnit == MeasureUnit.GRAM) {
            (product.price * product.amount / 100)
        } else {
            (product.price * product.amount)
        }
        // Fractional prices in layouts with the container keep their decimals through
        // formatDoubleToPriceString; all other cases use the format without trailing zeros.
        if (view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) != null && hasDecimalPart(product.price)) {
            view.findViewById<TextView>(R.id.tv_amount).text =
                "${TextHelper.getInstance().formatDoubleToPriceString(amountPrice)} ${constants.currency} (${product.amount} $unit)"
        } else {
            view.findViewById<TextView>(R.id.tv_amount).text =
                "${TextHelper.getInstance().formatDoubleToDecimalWithoutZeroFormatString(amountPrice)} ${constants.currency} (${product.amount} $unit)"
        }
        updateBtnMinus(product)
    }

    /**
     * The total is computed from product.amount while the text shows the quantity argument, so
     * callers pass the value they want displayed.
     */
    fun setQuantity(quantity: Int) {
        amountPrice = if (product.measureUnit == MeasureUnit.GRAM) {
            (product.price * product.amount / 100)
        } else {
            (product.price * product.amount)
        }
        if (product.isDiscount) {
            val sb = SpannableStringBuilder()
            // Undoes the percentage discount: a total of 80 at discountValue 20 gives 80 / 80 *
            // 100 = 100 as the old price.
            val priceOld = amountPrice / (100 - product.discountValue) * 100
            // Amount 0 makes formatPrice append only the unit, so the struck-through old price
            // carries no bracketed quantity.
            sb.append(
                createOldPriceSpan(
                    priceOld,
                    0,
                    view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) == null,
                    unit
                )
            )
            // The space keeps the two differently styled spans apart in the combined text.
            sb.append(" ")
            sb.append(
                createPriceSpan(
                    amountPrice,
                    quantity,
                    view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) == null,
                    unit
                )
            )
            view.findViewById<TextView>(R.id.tv_amount).text = sb
        } else {
            view.findViewById<TextView>(R.id.tv_amount).text =
                "${TextHelper.getInstance().formatDoubleToDecimalWithoutZeroFormatString(amountPrice)} ${constants.currency} ($quantity $unit)"
        }
        updateBtnMinus(product)
    }

    /**
     * Once the amount reaches minQuantity, the minus button shows a delete icon instead of the
     * reduce icon; a wrapped view that is a BasketProductHolder gets the black variants, other
     * views get the white or default ones.
     */
    private fun updateBtnMinus(product: Product) {
        if (product.amount == product.minQuantity) {
            if (view is BasketProductHolder) {
                btnMinus.setImageResource(R.drawable.ic_delete_black)
            } else {
                btnMinus.setImageResource(R.drawable.ic_delete_white)
            }
        } else {
            if (view is BasketProductHolder) {
                btnMinus.setImageResource(R.drawable.btn_reduce_black)
            } else {
                btnMinus.setImageResource(R.drawable.btn_reduce)
            }
        }
    }

    /**
     * Hides or shows the whole wrapped view, not just the add control.
     */
    fun setVisibility(visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Shows the unit price on the add button; fractional prices in layouts with the container use
     * formatDoubleToDecimalFormatString.
     */
    fun setChooseBtnText(product: Product) {
        if (view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) != null && hasDecimalPart(product.price)) {
            btnAddToBasket.text =
                "${TextHelper.getInstance().formatDoubleToDecimalFormatString(product.price)} ${constants.currency}"
        } else {
            btnAddToBasket.text =
                "${TextHelper.getInstance().formatDoubleToDecimalWithoutZeroFormatString(product.price)} ${constants.currency}"
        }
    }

    /**
     * Unlike setChooseBtnText, this appends the unit label and, for discounts, shows both the old
     * and the current price with the product amount.
     */
    fun setWantBtnText(product: Product) {
        // fPrice is read only in the non-discount branch.
        var fPrice =
            if (view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) != null && hasDecimalPart(product.price)) {
                TextHelper.getInstance().formatDoubleToPriceString(product.price)
            } else {
                TextHelper.getInstance()
                    .formatDoubleToDecimalWithoutZeroFormatString(product.price)
            }
        if (product.isDiscount) {
            val sb = SpannableStringBuilder()
            // Old unit price: price 45 at discountValue 10 gives 45 / 90 * 100 = 50.
            sb.append(
                createOldPriceSpan(
                    (product.price / (100 - product.discountValue) * 100),
                    product.amount,
                    view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) == null,
                    unit
                )
            )
            sb.append(" ")
            sb.append(
                createPriceSpan(
                    product.price,
                    product.amount,
                    view.findViewById<ConstraintLayout>(R.id.cnst_add_to_basket) == null,
                    unit
                )
            )
            btnAddToBasket.text = sb
        } else {
            btnAddToBasket.text = "$fPrice $currencyCode $unit"
        }

    }

    /**
     * Reports whether this view is the itemView of the given holder, compared with equals.
     */
    fun View.isAttachedToViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return this == viewHolder.itemView
    }

    /**
     * Builds the price, then the currency code, then the amount part; isDecimalText is true when
     * the container is absent and selects the no-trailing-zero format. For example, price 60,
     * amount 3 and unit pc give the formatted 60, the currency, then (3 pc), while an amount of 0
     * or less leaves just the unit.
     */
    private fun formatPrice(
        price: Double,
        amount: Int,
        isDecimalText: Boolean,
        unit: String
    ): String {
        val formattedPrice = if (isDecimalText) {
            TextHelper.getInstance().formatDoubleToDecimalWithoutZeroFormatString(price)
        } else {
            TextHelper.getInstance().formatDoubleToPriceString(price)
        }

        val amountPart = if (amount > 0) {
            "($amount $unit)"
        } else {
            unit
        }

        return "$formattedPrice $currencyCode $amountPart"
    }

    private fun createOldPriceSpan(
        price: Double,
        amount: Int,
        isDecimalText: Boolean,
        unit: String
    ): SpannableString {
        val text = formatPrice(price, amount, isDecimalText, unit)
        return SpannableString(text).apply {
            // Both spans cover the whole text, and the exclusive flags keep them from spreading to
            // text appended at either end, such as the following current price.
            setSpan(
                TextAppearanceSpan(btnAddToBasket.context, R.style.BodyRegularTextStyleDisc),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The strikethrough marks this price as the pre-discount one.
            setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun createPriceSpan(
        price: Double,
        amount: Int,
        isDecimalText: Boolean,
        unit: String
    ): SpannableString {
        val text = formatPrice(price, amount, isDecimalText, unit)
        return SpannableString(text).apply {
            // The current price gets only its text appearance and no strikethrough, which sets it
            // apart from the old price beside it.
            setSpan(
                TextAppearanceSpan(btnAddToBasket.context, R.style.BtnThirdStyleNewSecond),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // True when the price has a non-zero fractional part
    private fun hasDecimalPart(price: Double): Boolean {
        // For example, 12.5 is true, while 12.0 and 1.0E7 are false.
        return price % 1.0 != 0.0
    }

    fun setBigStyle() {
    }
}
