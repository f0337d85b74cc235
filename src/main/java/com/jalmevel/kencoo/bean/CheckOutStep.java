/*
 * Holds the checkout progress of one order: its order number, the step it is at, and an
 * EnUploadFiles with its upload entries. Every accessor reads or writes its field directly, with
 * no checks, and nothing bounds the step value.
 */
package com.jalmevel.kencoo.bean;

public class CheckOutStep {
    private EnUploadFiles _enUploadFiles;
    /**
     * 訂單編號
     */
    private String _orderNO;
    /**
     * 这个订单目前所在的步骤
     */
    private int _step;

    public int get_step() {
        return _step;
    }

    public void set_step(int _step) {
        this._step = _step;
    }

    public EnUploadFiles get_enUploadFiles() {
        return _enUploadFiles;
    }

    public void set_enUploadFiles(EnUploadFiles _enUploadFiles) {
        this._enUploadFiles = _enUploadFiles;
    }

    public String get_orderNO() {
        return _orderNO;
    }

    public void set_orderNO(String _orderNO) {
        this._orderNO = _orderNO;
    }

}
