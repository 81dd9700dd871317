package com.melrolio.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrolio.mobile.base.App;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guest cart: product id to quantity, kept in prefs "local_cart" until it is pushed to the
 * server at sign-in.
 */
public class CartManager {

    /**
     * There is a single instance, and it keeps no fields. All state lives in the prefs file.
     */
    private static final CartManager instance = new CartManager();

    public static CartManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("local_cart", Context.MODE_PRIVATE);
    }

    /**
     * Adds quantity to the product's line, opening the line when it is new.
     */
    public void addItem(String productId, int quantity) {
        // A missing product reads as 0. For example, adding 2 to a line of 3 gives 5, and adding 2
        // to a new line gives 2.
        prefs().edit().putInt(productId, prefs().getInt(productId, 0) + quantity).apply();
    }

    /**
     * Sets the product's line to quantity.
     */
    public void setNum(String productId, int quantity) {
        // Zero or a negative number is stored as given, and the line is not removed.
        prefs().edit().putInt(productId, quantity).apply();
    }

    public void remove(String productId) {
        prefs().edit().remove(productId).apply();
    }

    /**
     * Returns a new copy, so changing it leaves the cart untouched. Every writer here stores ints.
     */
    public Map<String, Integer> getCartMap() {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            map.put(entry.getKey(), (Integer) entry.getValue());
        }
        return map;
    }

    /**
     * The number of pieces in the cart, all lines together.
     */
    public int getCartCount() {
        // For example, lines of 2 and 3 pieces give 5.
        int count = 0;
        for (Integer quantity : getCartMap().values()) {
            count += quantity;
        }
        return count;
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
