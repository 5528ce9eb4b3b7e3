/*
 * Wraps a List of Order in a Serializable object; despite its name it holds no map, only that
 * list.
 */
package com.lantera.pusher.model;

import java.io.Serializable;
import java.util.List;

/**
 * 在 Intent 中传递订单列表的包装类
 */
public class SerializableMap implements Serializable {
    /**
     * For the wrapper to serialize, the list and every Order in it must be serializable.
     */
    private List<Order> list;

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }
}
