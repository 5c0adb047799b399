package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of a basket row.
 */
class BasketProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
