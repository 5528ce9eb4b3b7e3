/*
 * Serializable record of one merchant weight tier: a weight scheme text, the delivery fee (coast)
 * charged for it, a sort key and the owning merchant id, all read and written through plain
 * getters and setters.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 商家重量设置类
 */
public class BusinessWeightSet implements Serializable {
    /**
     * With a fixed serialVersionUID, instances serialized earlier still deserialize after
     * compatible edits to the class, instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 8630785411638712403L;

    /**
     * id
     */
    private int id;

    /**
     * 重量方案
     */
    private String weight_str;

    /**
     * 放在指定重量的外送费用
     */
    private double coast;

    /**
     * 排序
     */
    private int sort;


    /**
     * 商家id编号
     */
    private int businessid;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeight_str() {
        return weight_str;
    }

    public void setWeight_str(String weight_str) {
        this.weight_str = weight_str;
    }

    public double getCoast() {
        return coast;
    }

    public void setCoast(double coast) {
        this.coast = coast;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getBusinessid() {
        return businessid;
    }

    public void setBusinessid(int businessid) {
        this.businessid = businessid;
    }
}
