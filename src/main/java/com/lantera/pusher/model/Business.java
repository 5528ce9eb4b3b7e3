/*
 * Serializable shop record with plain getters and setters for the id, title, address,
 * supplementary address, phone and MD_GPRS. Activity_OrderDetail groups an order's goods by MD_ID,
 * so this id is what separates shops in the market list. Two goods with equal ids land in one
 * group.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 商家(门店)信息
 */
public class Business implements Serializable {
    private int MD_ID;
    private String MD_Title;
    private String MD_Address;
    private String MD_Address_sup;
    private String MD_Phone;
    private String MD_GPRS;

    public int getMD_ID() {
        return MD_ID;
    }

    public void setMD_ID(int MD_ID) {
        this.MD_ID = MD_ID;
    }

    public String getMD_Title() {
        return MD_Title;
    }

    public void setMD_Title(String MD_Title) {
        this.MD_Title = MD_Title;
    }

    public String getMD_Address() {
        return MD_Address;
    }

    public void setMD_Address(String MD_Address) {
        this.MD_Address = MD_Address;
    }

    public String getMD_Address_sup() {
        return MD_Address_sup;
    }

    public void setMD_Address_sup(String MD_Address_sup) {
        this.MD_Address_sup = MD_Address_sup;
    }

    public String getMD_Phone() {
        return MD_Phone;
    }

    public void setMD_Phone(String MD_Phone) {
        this.MD_Phone = MD_Phone;
    }

    public String getMD_GPRS() {
        return MD_GPRS;
    }

    public void setMD_GPRS(String MD_GPRS) {
        this.MD_GPRS = MD_GPRS;
    }
}
