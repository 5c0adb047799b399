/*
 * One eagerly created instance holds the promotion products. The getter hands out the list object
 * itself, so changes to it are seen by every reader. Until App sets a list, it is empty.
 */
package com.galmevio.shifu.Singleton;

import com.galmevio.shifu.domain.model.shifu.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the promotion products; App fills it at start.
 */
public class ProductListSingleton {
    private static final ProductListSingleton instance = new ProductListSingleton();

    private List<Product> promotionsList = new ArrayList<>();

    public static ProductListSingleton getInstance() {
        return instance;
    }

    public List<Product> getPromotionsList() {
        return promotionsList;
    }

    public void setPromotionsList(List<Product> promotionsList) {
        this.promotionsList = promotionsList;
    }
}
