/*
 * Maps the three download-status tokens to enum constants and back. The static block indexes each
 * constant by its string so fromValue can turn XML text into a constant, while toString and value
 * return the same token for writing.
 */
package com.jalmevel.xml.download.response.model.types;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public enum DownloadStatusType {

    DOWNLOADING("DOWNLOADING"),
    DOWNLOAD_FAILED("DOWNLOAD_FAILED"),
    DONE_DOWNLOAD("DONE_DOWNLOAD");
    private final String value;
    private final static Map<String, DownloadStatusType> CONSTANTS;

    static {
        CONSTANTS = new HashMap<String, DownloadStatusType>();
        DownloadStatusType[] constants = DownloadStatusType.values();
        int count = constants.length;
        for (int i = 0; i < count; ++i) {
            DownloadStatusType c = constants[i];
            CONSTANTS.put(c.value, c);
        }
    }

    private DownloadStatusType(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value;
    }

    public String value() {
        return this.value;
    }

    public static DownloadStatusType fromValue(String value) {
        // The lookup is exact and case-sensitive: "DONE_DOWNLOAD" yields DONE_DOWNLOAD, but
        // "done_download" or null finds no entry and throws IllegalArgumentException.
        DownloadStatusType constant = ((DownloadStatusType) CONSTANTS.get(value));
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    public void setValue(String value) {}

}
