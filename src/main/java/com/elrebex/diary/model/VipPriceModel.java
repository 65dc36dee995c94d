package com.elrebex.diary.model;

import java.io.Serializable;

/**
 * A VIP offer: quantity months for price, sold at price times discount (1 = no discount).
 */
public class VipPriceModel implements Serializable {
    private long id;
    private float price;
    private float discount;
    private int quantity;

    public long getId() {
        return id;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscount() {
        return discount;
    }

    public int getQuantity() {
        return quantity;
    }
}
