/*
 * Describes one file upload entry for an order: a sequence number, the order number, an upload URL
 * and two path strings. Every accessor reads or writes its field directly with no validation, so
 * null or empty strings pass through unchanged.
 */
package com.jalmevel.kencoo.bean;

public class EnUploadFile {

    /**
     * Defaults to 0 until set; nothing here keeps sequences unique within an order.
     */
    private int _sequence;
    private String _orderNo;
    private String _uploadUrl;
    private String _remoteRootPathchildFile;
    private String _childFilePath;

    public int get_sequence() {
        return _sequence;
    }

    public void set_sequence(int _sequence) {
        this._sequence = _sequence;
    }

    public String get_orderNo() {
        return _orderNo;
    }

    public void set_orderNo(String _orderNo) {
        this._orderNo = _orderNo;
    }

    public String get_uploadUrl() {
        return _uploadUrl;
    }

    public void set_uploadUrl(String _uploadUrl) {
        this._uploadUrl = _uploadUrl;
    }

    public String get_remoteRootPathchildFile() {
        return _remoteRootPathchildFile;
    }

    public void set_remoteRootPathchildFile(
            String _remoteRootPathchildFile) {
        this._remoteRootPathchildFile = _remoteRootPathchildFile;
    }

    public String get_childFilePath() {
        return _childFilePath;
    }

    public void set_childFilePath(String _childFilePath) {
        this._childFilePath = _childFilePath;
    }


}
