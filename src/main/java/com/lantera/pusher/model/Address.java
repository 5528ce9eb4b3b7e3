/*
 * Serializable holder for an order's delivery contact: the address text, recipient name, sex and
 * phone, plus sGPRS. Activity_OrderDetail joins the name, sex and phone into one line and shows
 * the address in the end-address view.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 订单的收货地址
 */
public class Address implements Serializable {
    private String address;
    private String realName;
    private String sex;
    private String mobile;
    private String sGPRS;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getsGPRS() {
        return sGPRS;
    }

    public void setsGPRS(String sGPRS) {
        this.sGPRS = sGPRS;
    }
}
