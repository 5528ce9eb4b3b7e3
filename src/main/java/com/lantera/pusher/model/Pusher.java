/*
 * Serializable holder for a delivery worker's account and session data: id, email, idcard, area
 * and areaid, name and phone, pressing and pressing_phone, token, trafic, work_status, workPhoto,
 * paotuiid, status and percent_pusher. Every field has a plain getter and setter, and no method
 * validates or derives anything. Being Serializable lets a whole Pusher be handed to
 * MyUtil.ObjToString and turned into Base64 text, provided every field stays serializable.
 */
package com.lantera.pusher.model;

import java.io.Serializable;

/**
 * 配送员登陆信息
 */
public class Pusher implements Serializable {
    private int id;
    private String email;
    private String idcard;
    private String area;
    private String areaid;
    private String name;
    private String phone;
    private String pressing;
    private String pressing_phone;
    /**
     * Kept as plain text in this object, so it travels with any serialized copy of the Pusher.
     */
    private String token;
    private String trafic;
    /**
     * An int code that defaults to 0 when never set, so an unset value cannot be told apart from
     * an explicit 0; the same holds for status and paotuiid.
     */
    private int work_status;
    private String workPhoto;
    private int paotuiid;
    private int status;
    /**
     * A double that defaults to 0.0; nothing in this class checks its range.
     */
    private double percent_pusher;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPressing() {
        return pressing;
    }

    public void setPressing(String pressing) {
        this.pressing = pressing;
    }

    public String getPressing_phone() {
        return pressing_phone;
    }

    public void setPressing_phone(String pressing_phone) {
        this.pressing_phone = pressing_phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTrafic() {
        return trafic;
    }

    public void setTrafic(String trafic) {
        this.trafic = trafic;
    }

    public int getWork_status() {
        return work_status;
    }

    public void setWork_status(int work_status) {
        this.work_status = work_status;
    }

    public String getWorkPhoto() {
        return workPhoto;
    }

    public void setWorkPhoto(String workPhoto) {
        this.workPhoto = workPhoto;
    }

    public int getPaotuiid() {
        return paotuiid;
    }

    public void setPaotuiid(int paotuiid) {
        this.paotuiid = paotuiid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPercent_pusher() {
        return percent_pusher;
    }

    public void setPercent_pusher(double percent_pusher) {
        this.percent_pusher = percent_pusher;
    }
}
