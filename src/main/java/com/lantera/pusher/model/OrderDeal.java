/*
 * Serializable record that holds only a shop id, read and written through one getter and setter
 * pair.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 订单处理记录(某商家已处理)
 */
public class OrderDeal implements Serializable {
    private int shopid;

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }
}
