/*
 * Holds one order for display: numbers, prices, status strings, times and its products. The time
 * setters take epoch milliseconds and store yyyy-MM-dd strings through getDate. setStatusInOrder
 * derives both display statuses from the orderStatus object fetched in the constructor.
 * setOrderPayForTime(-2) copies the creation time, so setOrderCreatTime must be called first.
 */
package com.jalmevel.kencoo.bean;

import com.jalmevel.kencoo.util.orderStatus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderInfo {
    private String statusInOrder;
    private String statusShow;
    private int orderId;
    private String orderNum;
    private String orderCancleTime;
    private String orderCreatTime;
    private String orderPayForTime;
    private String payReferNum;
    private String payStatus;
    private float orderPrice;
    private float orderTotalPrice;
    private String subStatusShow;
    private orderStatus orderStateClass;
    private List<ProductInfo> products;
    private DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    private Date date;

    public OrderInfo() {
        // Fetched once per order; setStatusInOrder depends on it being non-null.
        orderStateClass = orderStatus.instance();
    }

    public String getPayReferNum() {
        return payReferNum;
    }

    public void setPayReferNum(String payReferNum) {
        this.payReferNum = payReferNum;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(float orderPrice) {
        this.orderPrice = orderPrice;
    }

    public float getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(float orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getSubStatusShow() {
        return subStatusShow;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String num) {
        this.orderNum = num;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int num) {
        this.orderId = num;
    }

    public Boolean getPayStatus() {
        // Compares case-sensitively, so only exactly "PAID" yields true; setPayStatus must have
        // been called first, or payStatus is null and the equals call throws NullPointerException.
        return payStatus.equals("PAID") ? true : false;
    }

    public void setPayStatus(String pay) {
        this.payStatus = pay;
    }

    public String getOrderCreatTime() {
        return orderCreatTime;
    }

    public void setOrderCreatTime(Long time) {
        orderCreatTime = getDate(time);
    }

    public String getStatusInOrder() {
        return statusInOrder;
    }

    public void setStatusInOrder(String status) {
        statusInOrder = status;
        // Both display strings are recomputed from status on every call, so a statusShow set
        // earlier through setStatusShow is overwritten here.
        String showStatus = orderStateClass.getShowStatusByStatus(status);
        setStatusShow(showStatus);
        subStatusShow = orderStateClass.getShouSubStatus(status);
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setStatusShow(String status) {
        statusShow = status;
    }

    public void setOrderCancleTime(Long time) {
        orderCancleTime = getDate(time);
    }

    public String getOrderCancleTime() {
        return orderCancleTime;
    }

    public void setOrderPayForTime(long time) {
        // The creation time string is copied as it is now, so a later setOrderCreatTime does not
        // change the pay time.
        if (time == -2) {
            // -2 时沿用创建时间
            this.orderPayForTime = orderCreatTime;
        } else {
            this.orderPayForTime = getDate(time);
        }
    }

    public String getOrderPayForTime() {
        return orderPayForTime;
    }

    public List<ProductInfo> getProducts() {
        // Created lazily so callers can add products to the returned list without a setter; later
        // calls return the same list.
        if (products == null) {
            products = new ArrayList<ProductInfo>();
        }
        return products;

    }

    private String getDate(Long time) {
        // Formats epoch milliseconds in the default time zone, e.g. 0 gives 1970-01-01 when that
        // zone is UTC; a null time throws NullPointerException on unboxing.
        date = new Date(time);
        return fmtDate.format(date);
    }
}
