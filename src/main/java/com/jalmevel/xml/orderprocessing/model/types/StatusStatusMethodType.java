/*
 * Holds the two status method texts, EMAIL and HTTP, as enum constants that each carry their own
 * text. A lookup map filled at class load lets fromValue resolve text to a constant, and value and
 * toString give the text back, so a constant survives a round trip through its text.
 */
package com.jalmevel.xml.orderprocessing.model.types;

/**
 * Class StatusStatusMethodType.
 */
@SuppressWarnings("all")
public enum StatusStatusMethodType {

      //----------/
     //- Members -/
    //----------/

    /**
     * Constant <code>EMAIL="EMAIL"</code>
     */
    EMAIL("EMAIL"),

    /**
     * Constant <code>HTTP="HTTP"</code>
     */
    HTTP("HTTP");

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field value.
     */
    private final java.lang.String value;

    /**
     * Field enumConstants.
     */
    private static final java.util.Map<java.lang.String, StatusStatusMethodType>
        enumConstants = new java.util.HashMap<java.lang.String, StatusStatusMethodType>();

    static {
        // Each constant's text becomes its map key; the two texts differ, so the map ends with two
        // entries.
        for (StatusStatusMethodType c: StatusStatusMethodType.values()) {
            StatusStatusMethodType.enumConstants.put(c.value, c);
        }
    }

      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * Constructor StatusStatusMethodType.
     * 
     * @param value
     */
    private StatusStatusMethodType(final java.lang.String value) {
        this.value = value;
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method fromValue.
     * 
     * @param value
     * @return StatusStatusMethodType
     */
    public static StatusStatusMethodType fromValue(
            final java.lang.String value) {
        // Matching is exact, so "email" or "Http" finds no entry, because the stored keys are
        // upper case.
        StatusStatusMethodType c = StatusStatusMethodType.enumConstants.get(value);
        if (c != null) {
            return c;
        }
        // Misses, null included, throw IllegalArgumentException with the given text as its
        // message.
        throw new IllegalArgumentException(value);
    }

    /**
     * Method value.
     * 
     * @return String
     */
    public java.lang.String value() {
        return this.value;
    }

    /**
     * Method setValue.
     * 
     * @param value
     */
    public void setValue(
            final java.lang.String value) {
    }

    /**
     * Method toString.
     * 
     * @return String
     */
    public java.lang.String toString() {
        return value;
    }

}
