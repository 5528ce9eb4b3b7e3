/*
 * Serializable order record that is passed between screens as an intent extra and parsed from
 * server JSON with fastjson. Activity_OrderDetail reads most fields for display, groups ordergoods
 * by shop, and after a pickup replaces pusher_get with the server's list. Several fields hold raw
 * JSON text that callers parse themselves.
 */
package com.lantera.pusher.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {
    /**
     * Server order id. The detail screen sends it as orderid, and the list screen matches it
     * against view tags.
     */
    private int id;
    /**
     * Shown as the order code on the detail screen.
     */
    private String orderNumber;
    /**
     * The detail screen formats this to the minute.
     */
    private Date createTime;
    /** 服务类型：2 代买(商家取货)，3 代取快递，4 办事，5 任务派送 */
    private int fwType;
    /** 配送状态：1 配送中，2 配送失败，3 完成 */
    private int status_express;
    /** 用户状态：0 正常 */
    private int status_user;
    /** 付款状态：0 货到付款，其他 在线支付 */
    private int FKzt;
    /**
     * Shown as the order total on the detail screen.
     */
    private double payMoney;
    /** 配送费(运费) */
    private double goodsYf;
    /**
     * The customer's note, shown as is.
     */
    private String ordercontent;
    /**
     * The start address and its supplement are joined into one line for display.
     */
    private String startAddress;
    private String startAddress_sup;
    /** 起点经纬度(JSON：latitude, longitude) */
    private String startLocation;
    /**
     * Delivery contact. The detail screen reads its name, sex, phone and address, so a displayed
     * order needs one.
     */
    private Address address;
    /**
     * Fallback weight text, used only when weight is null.
     */
    private String weight_str;
    /**
     * Preferred source of the weight label on the detail screen.
     */
    private BusinessWeightSet weight;
    /** 附加信息(JSON)，如代买的 price */
    private String attache;
    /** 各商家满减(JSON数组：shopid, full, minus) */
    private String full_minus_shop;
    /**
     * Goods of a shopping order. Each item's business id decides its shop group.
     */
    private List<Order_Goods> ordergoods;
    private List<OrderDeal> order_deal;
    /**
     * Pickups recorded so far. The whole list is replaced from the server reply when the courier
     * confirms a pickup.
     */
    private List<PusherGetProduct> pusher_get;
    /** 是否推送下来的订单 */
    private boolean poushOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getFwType() {
        return fwType;
    }

    public void setFwType(int fwType) {
        this.fwType = fwType;
    }

    public int getStatus_express() {
        return status_express;
    }

    public void setStatus_express(int status_express) {
        this.status_express = status_express;
    }

    public int getStatus_user() {
        return status_user;
    }

    public void setStatus_user(int status_user) {
        this.status_user = status_user;
    }

    public int getFKzt() {
        return FKzt;
    }

    public void setFKzt(int FKzt) {
        this.FKzt = FKzt;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getGoodsYf() {
        return goodsYf;
    }

    public void setGoodsYf(double goodsYf) {
        this.goodsYf = goodsYf;
    }

    public String getOrdercontent() {
        return ordercontent;
    }

    public void setOrdercontent(String ordercontent) {
        this.ordercontent = ordercontent;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getStartAddress_sup() {
        return startAddress_sup;
    }

    public void setStartAddress_sup(String startAddress_sup) {
        this.startAddress_sup = startAddress_sup;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getWeight_str() {
        return weight_str;
    }

    public void setWeight_str(String weight_str) {
        this.weight_str = weight_str;
    }

    public BusinessWeightSet getWeight() {
        return weight;
    }

    public void setWeight(BusinessWeightSet weight) {
        this.weight = weight;
    }

    public String getAttache() {
        return attache;
    }

    public void setAttache(String attache) {
        this.attache = attache;
    }

    public String getFull_minus_shop() {
        return full_minus_shop;
    }

    public void setFull_minus_shop(String full_minus_shop) {
        this.full_minus_shop = full_minus_shop;
    }

    /**
     * The detail screen iterates this directly for shopping orders, so it must be non-null there.
     */
    public List<Order_Goods> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<Order_Goods> ordergoods) {
        this.ordergoods = ordergoods;
    }

    public List<OrderDeal> getOrder_deal() {
        return order_deal;
    }

    public void setOrder_deal(List<OrderDeal> order_deal) {
        this.order_deal = order_deal;
    }

    public List<PusherGetProduct> getPusher_get() {
        return pusher_get;
    }

    public void setPusher_get(List<PusherGetProduct> pusher_get) {
        this.pusher_get = pusher_get;
    }

    public void setPoushOrder(boolean poushOrder) {
        this.poushOrder = poushOrder;
    }
}
