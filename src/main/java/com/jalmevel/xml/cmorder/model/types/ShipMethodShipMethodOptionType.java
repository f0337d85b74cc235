/*
 * Maps shipping options, each written as carrier and service joined by a colon, to enum constants
 * and back. A map built once when the enum loads is used by fromValue, and toString returns the
 * colon form. Constant names use an underscore where the text has the colon, so the two forms
 * differ.
 */
package com.jalmevel.xml.cmorder.model.types;

import java.util.HashMap;
import java.util.Map;

public enum ShipMethodShipMethodOptionType {

    USPS_STANDARD("USPS:STANDARD"),
    USPS_FIRST_CLASS("USPS:FIRST_CLASS"),
    USPS_PRIORITY("USPS:PRIORITY"),
    USPS_STANDARD_WALK_SEQUENCE("USPS:STANDARD_WALK_SEQUENCE"),
    USPS_PERIODICAL("USPS:PERIODICAL"),
    USPS_BOUND("USPS:BOUND"),
    UPS_NEXT_DAY("UPS:NEXT_DAY"),
    UPS_NEXT_DAYAM("UPS:NEXT_DAYAM"),
    /**
     * The constant is UPS_2_DAY, but its XML text is "UPS:2_DAY", and only that text is accepted
     * by fromValue.
     */
    UPS_2_DAY("UPS:2_DAY"),
    UPS_3_DAY("UPS:3_DAY"),
    UPS_GROUND("UPS:GROUND"),
    INTL_CANADA("INTL:CANADA"),
    INTL_STANDARD("INTL:STANDARD"),
    FEDEX_SAME_DAY("FEDEX:SAME_DAY"),
    FEDEX_FIRST_OVERNIGHT("FEDEX:FIRST_OVERNIGHT"),
    FEDEX_PRIORITY_OVERNIGHT("FEDEX:PRIORITY_OVERNIGHT"),
    FEDEX_STANDARD_OVERNIGHT("FEDEX:STANDARD_OVERNIGHT"),
    FEDEX_2_DAY("FEDEX:2_DAY"),
    LOCAL_LTL("LOCAL:LTL"),
    FEDEX_EXPRESS_SAVER("FEDEX:EXPRESS_SAVER"),
    FEDEX_GROUND("FEDEX:GROUND"),
    LOCAL_PICKUP("LOCAL:PICKUP"),
    LOCAL_COURIER("LOCAL:COURIER");
    private final String value;
    private final static Map<String, ShipMethodShipMethodOptionType> enumConstants = new HashMap<String, ShipMethodShipMethodOptionType>();

    static {
        for (ShipMethodShipMethodOptionType c: ShipMethodShipMethodOptionType.values()) {
            enumConstants.put(c.value, c);
        }
    }

    private ShipMethodShipMethodOptionType(String value) {
        this.value = value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Only the colon form matches: "FEDEX:GROUND" gives FEDEX_GROUND, while "FEDEX_GROUND", a
     * lowercase spelling or null throws IllegalArgumentException.
     */
    public static ShipMethodShipMethodOptionType fromValue(String value) {
        ShipMethodShipMethodOptionType c = enumConstants.get(value);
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
