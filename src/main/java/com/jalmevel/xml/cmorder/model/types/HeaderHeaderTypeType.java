/*
 * Maps each allowed header type to its exact XML text and back; fromValue looks a string up in a
 * map built once when the enum loads, and toString gives back that same text.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum HeaderHeaderTypeType {

    ADDRESS1("address1"),
    ADDRESS2("address2"),
    FIRSTNAME("firstName"),
    LASTNAME("lastName"),
    MIDDLENAME("middleName"),
    CITY("city"),
    STATE("state"),
    COUNTRY("country"),
    ZIP("zip"),
    EMAIL("email"),
    PHONE("phone"),
    COMPANY("company"),
    PRESORTID("presortid"),
    BARCODE("barcode"),
    OEL("oel"),
    SEQUENCENUMBER("sequenceNumber"),
    PNBARCODE("pnbarcode"),
    MATCHBACKID("matchbackid"),
    INDICIA("indicia");
    private final String value;
    private final static Map<String, HeaderHeaderTypeType> enumConstants = new HashMap<String, HeaderHeaderTypeType>();

    static {
        // The map is filled in a static block because the enum constants are built before this
        // block runs, so each constant's value is set by then.
        for (HeaderHeaderTypeType c: HeaderHeaderTypeType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private HeaderHeaderTypeType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Matching is exact and case-sensitive: "firstName" gives FIRSTNAME, but "FIRSTNAME" or null
     * throws IllegalArgumentException.
     */
    public static HeaderHeaderTypeType fromValue(String value) {
        HeaderHeaderTypeType c = enumConstants.get(value);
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
