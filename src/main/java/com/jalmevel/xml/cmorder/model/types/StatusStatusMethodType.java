/*
 * Maps the two status methods, EMAIL and HTTP, to their XML text and back through a map built once
 * when the enum loads; toString returns the text.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum StatusStatusMethodType {

    EMAIL("EMAIL"),
    HTTP("HTTP");
    private final String value;
    private final static Map<String, StatusStatusMethodType> enumConstants = new HashMap<String, StatusStatusMethodType>();

    static {
        for (StatusStatusMethodType c: StatusStatusMethodType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private StatusStatusMethodType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Exact, case-sensitive lookup: "HTTP" gives HTTP, while "http" or null throws
     * IllegalArgumentException carrying the input.
     */
    public static StatusStatusMethodType fromValue(String value) {
        StatusStatusMethodType c = enumConstants.get(value);
        if (c == null) {
            throw new IllegalArgumentException(value);
        }
        return c;
    }

    public void setValue(String value) {

    }

    @Override
    public String toString() {
        return value;
    }

}
