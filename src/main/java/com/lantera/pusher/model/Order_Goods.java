/*
 * Serializable holder for one ordered goods line: the Business it belongs to, name, unit price,
 * baoZhuang amount, count, units and property text. Each field has a plain getter and setter, and
 * nothing here computes totals or checks values.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 订单商品
 */
public class Order_Goods implements Serializable {
    /**
     * Held by reference, so serializing an Order_Goods also serializes this Business. That object
     * must itself be Serializable, or be null, for writeObject to succeed.
     */
    private Business business;
    private String goodsName;
    private double goodsPrice;
    private double baoZhuang;
    /**
     * A primitive int, so a count that was never set reads as 0 rather than null.
     */
    private int goodsCount;
    private String units;
    private String property;

    public Business getBusiness() {
        return business;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public double getBaoZhuang() {
        return baoZhuang;
    }

    public void setBaoZhuang(double baoZhuang) {
        this.baoZhuang = baoZhuang;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
