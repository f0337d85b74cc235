/*
 * Maps the job types to their XML text and back; a map built once when the enum loads serves
 * fromValue, and toString returns the same text.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum JobTypeType {

    PRODUCTION("PRODUCTION"),
    AUDIT("AUDIT"),
    TEST("TEST"),
    PRINTSAMPLE("PRINTSAMPLE"),
    INSERT("INSERT");
    private final String value;
    private final static Map<String, JobTypeType> enumConstants = new HashMap<String, JobTypeType>();

    static {
        for (JobTypeType c: JobTypeType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private JobTypeType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Lookup is exact and case-sensitive, so "AUDIT" gives AUDIT while "audit" or null throws
     * IllegalArgumentException carrying the input.
     */
    public static JobTypeType fromValue(String value) {
        JobTypeType c = enumConstants.get(value);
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
