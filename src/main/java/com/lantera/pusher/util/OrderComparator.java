/*
 * Delegates to Date.compareTo on the two create times, so equal times compare as 0 and keep their
 * relative order in a stable sort such as Collections.sort. A null create time on either side
 * throws NullPointerException.
 */
package com.lantera.pusher.util;

import com.lantera.pusher.model.Order;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts orders by creation time, oldest first.
 */
public class OrderComparator implements Comparator<Order> {

    public OrderComparator() {
        super();
    }

    @Override
    public int compare(Order lhs, Order rhs) {
        Date createTime1 = lhs.getCreateTime();
        Date createTime2 = rhs.getCreateTime();
        
        return createTime1.compareTo(createTime2);
    }

}
