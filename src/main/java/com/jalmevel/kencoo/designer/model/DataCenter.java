/*
 * Static holders for the current order id, order item id and user name.
 */
package com.jalmevel.kencoo.designer.model;

public class DataCenter {
    public static String orderId;
    public static long orderItemId;
    public static String userName;
}
