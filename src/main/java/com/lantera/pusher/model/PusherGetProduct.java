/*
 * Serializable record that holds only a shop id, with a single getter and setter for it.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 配送员在某商家的取货记录
 */
public class PusherGetProduct implements Serializable {
    private int shopid;

    public int getShopid() {
        return shopid;
    }

    public void setShopid(int shopid) {
        this.shopid = shopid;
    }
}
