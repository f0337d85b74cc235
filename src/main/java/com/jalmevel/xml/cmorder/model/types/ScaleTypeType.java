/*
 * Maps the relative and absolute scale types to their XML text and back through a map filled once
 * when the enum loads; toString returns the text.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum ScaleTypeType {

    RELATIVE("RELATIVE"),
    ABSOLUTE("ABSOLUTE");
    private final String value;
    private final static Map<String, ScaleTypeType> enumConstants = new HashMap<String, ScaleTypeType>();

    static {
        for (ScaleTypeType c: ScaleTypeType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private ScaleTypeType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Lookup is case-sensitive, so "RELATIVE" gives RELATIVE, while "Relative" or null throws
     * IllegalArgumentException.
     */
    public static ScaleTypeType fromValue(String value) {
        ScaleTypeType c = enumConstants.get(value);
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
