/*
 * Answer of menu.getProducts, read by getProductList and getProductListCall.
 */
package com.galmevio.shifu.domain.model.poster.pojo.ProductData

data class ResponseProducts(val response: List<Response_>)
