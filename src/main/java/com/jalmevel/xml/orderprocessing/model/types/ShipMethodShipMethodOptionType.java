/*
 * Maps each shipping option text, written as a carrier prefix, a colon and a service name, to one
 * enum constant and back. When the class loads, a static block fills a shared lookup map from each
 * constant's text. fromValue then turns parsed text into a constant, and value or toString turn a
 * constant back into its text.
 */
package com.jalmevel.xml.orderprocessing.model.types;

/**
 * Class ShipMethodShipMethodOptionType.
 */
@SuppressWarnings("all")
public enum ShipMethodShipMethodOptionType {

      //----------/
     //- Members -/
    //----------/
    USPS_STANDARD("USPS:STANDARD"),
    /**
     * Constant names swap the colon in their text for an underscore. For example, UPS_2_DAY holds
     * "UPS:2_DAY", and fromValue matches the text, not the name.
     */
    USPS_FIRST_CLASS("USPS:FIRST_CLASS"),
    USPS_PRIORITY("USPS:PRIORITY"),
    USPS_STANDARD_WALK_SEQUENCE("USPS:STANDARD_WALK_SEQUENCE"),
    USPS_PERIODICAL("USPS:PERIODICAL"),
    USPS_BOUND("USPS:BOUND"),
    UPS_NEXT_DAY("UPS:NEXT_DAY"),
    UPS_NEXT_DAYAM("UPS:NEXT_DAYAM"),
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

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field value.
     */
    private final String value;

    /**
     * Field enumConstants.
     */
    private static final java.util.Map<String, ShipMethodShipMethodOptionType>
        enumConstants = new java.util.HashMap<String, ShipMethodShipMethodOptionType>();

    static {
        // Runs once at class load. All the texts are distinct, so no constant overwrites another's
        // map entry.
        for (ShipMethodShipMethodOptionType c: ShipMethodShipMethodOptionType.values()) {
            ShipMethodShipMethodOptionType.enumConstants.put(c.value, c);
        }
    }

      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * Constructor ShipMethodShipMethodOptionType.
     * 
     * @param value
     */
    private ShipMethodShipMethodOptionType(final String value) {
        this.value = value;
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method fromValue.
     * 
     * @param value
     * @return ShipMethodShipMethodOptionType
     */
    public static ShipMethodShipMethodOptionType fromValue(
            final String value) {
        // The lookup is exact and case-sensitive, so "usps:standard" finds nothing, and neither
        // does a null value.
        ShipMethodShipMethodOptionType c = ShipMethodShipMethodOptionType.enumConstants.get(value);
        if (c != null) {
            return c;
        }
        // Unknown text, including null, ends in an IllegalArgumentException whose message is the
        // rejected text.
        throw new IllegalArgumentException(value);
    }

    /**
     * Method value.
     * 
     * @return String
     */
    public String value() {
        return this.value;
    }

    /**
     * Method setValue.
     * 
     * @param value
     */
    public void setValue(
            final String value) {
    }

    /**
     * Method toString.
     * 
     * @return String
     */
    public String toString() {
        return value;
    }

}
