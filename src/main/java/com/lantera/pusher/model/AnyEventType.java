/*
 * Carries one event from server communication as an object. The constructor fixes target and
 * event, and setters add the rest afterwards: the payloads data and data_1, the access method and
 * an attached SystemLog. Consumers read these fields back to decide how to handle the event.
 */
package com.lantera.pusher.model;

/**
 * 此类是用来把与服务器的通讯时产生的事件变成一个对象传递
 */
public class AnyEventType {

    private Object data;// 任意参数
    // 事件的目标
    private String target;
    // 事件
    private String event;
    // 访问事件的的方法
    private String method;

    private Object data_1;// 任意参数1

    private SystemLog log;


    public SystemLog getLog() {
        return log;
    }

    public void setLog(SystemLog log) {
        this.log = log;
    }

    /**
     * 构造器
     */
    public AnyEventType(String target, String event) {

        // target and event have no setters, so they keep the values given here for the whole life
        // of the object.
        this.target = target;
        this.event = event;
    }

    public Object getData() {
        return data;
    }

    /**
     * 如果是有多个参数的话，请用集合装起来到这里
     */
    public void setData(Object data) {
        this.data = data;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTarget() {
        return target;
    }

    public String getEvent() {
        return event;
    }

    public Object getData_1() {
        return data_1;
    }

    public void setData_1(Object data_1) {
        this.data_1 = data_1;
    }

    @Override
    public String toString() {
        // Leaves out method and log, so two events that differ only in those print the same.
        return "AnyEventType{" +
                "target='" + target + '\'' +
                ", event='" + event + '\'' +
                ", data_1=" + data_1 +
                ", data=" + data +
                '}';
    }
}
