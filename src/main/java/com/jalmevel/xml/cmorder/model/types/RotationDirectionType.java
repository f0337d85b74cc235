/*
 * Maps the two rotation directions to their XML text and back through a map built once when the
 * enum loads; toString returns that same text.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum RotationDirectionType {

    CLOCKWISE("CLOCKWISE"),
    ANTICLOCKWISE("ANTICLOCKWISE");
    private final String value;
    private final static Map<String, RotationDirectionType> enumConstants = new HashMap<String, RotationDirectionType>();

    static {
        for (RotationDirectionType c: RotationDirectionType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private RotationDirectionType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Only the exact uppercase strings match: "CLOCKWISE" gives CLOCKWISE, but "clockwise" or null
     * throws IllegalArgumentException.
     */
    public static RotationDirectionType fromValue(String value) {
        RotationDirectionType c = enumConstants.get(value);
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
