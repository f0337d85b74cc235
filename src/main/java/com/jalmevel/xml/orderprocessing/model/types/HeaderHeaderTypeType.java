package com.jalmevel.xml.orderprocessing.model.types;

/**
 * Class HeaderHeaderTypeType.
 */
@SuppressWarnings("all")
public enum HeaderHeaderTypeType {

      //----------/
     //- Members -/
    //----------/

    /**
     * Constant <code>ADDRESS1="address1"</code>
     */
    ADDRESS1("address1"),

    /**
     * Constant <code>ADDRESS2="address2"</code>
     */
    ADDRESS2("address2"),

    /**
     * Constant <code>FIRSTNAME="firstName"</code>
     */
    FIRSTNAME("firstName"),

    /**
     * Constant <code>LASTNAME="lastName"</code>
     */
    LASTNAME("lastName"),

    /**
     * Constant <code>MIDDLENAME="middleName"</code>
     */
    MIDDLENAME("middleName"),

    /**
     * Constant <code>CITY="city"</code>
     */
    CITY("city"),

    /**
     * Constant <code>STATE="state"</code>
     */
    STATE("state"),

    /**
     * Constant <code>COUNTRY="country"</code>
     */
    COUNTRY("country"),

    /**
     * Constant <code>ZIP="zip"</code>
     */
    ZIP("zip"),

    /**
     * Constant <code>EMAIL="email"</code>
     */
    EMAIL("email"),

    /**
     * Constant <code>PHONE="phone"</code>
     */
    PHONE("phone"),

    /**
     * Constant <code>COMPANY="company"</code>
     */
    COMPANY("company"),

    /**
     * Constant <code>PRESORTID="presortid"</code>
     */
    PRESORTID("presortid"),

    /**
     * Constant <code>BARCODE="barcode"</code>
     */
    BARCODE("barcode"),

    /**
     * Constant <code>OEL="oel"</code>
     */
    OEL("oel"),

    /**
     * Constant <code>SEQUENCENUMBER="sequenceNumber"</code>
     */
    SEQUENCENUMBER("sequenceNumber"),

    /**
     * Constant <code>PNBARCODE="pnbarcode"</code>
     */
    PNBARCODE("pnbarcode"),

    /**
     * Constant <code>MATCHBACKID="matchbackid"</code>
     */
    MATCHBACKID("matchbackid"),

    /**
     * Constant <code>INDICIA="indicia"</code>
     */
    INDICIA("indicia");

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
    private static final java.util.Map<java.lang.String, HeaderHeaderTypeType>
        enumConstants = new java.util.HashMap<java.lang.String, HeaderHeaderTypeType>();

    static {
        for (HeaderHeaderTypeType c: HeaderHeaderTypeType.values()) {
            HeaderHeaderTypeType.enumConstants.put(c.value, c);
        }
    }

      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * Constructor HeaderHeaderTypeType.
     * 
     * @param value
     */
    private HeaderHeaderTypeType(final java.lang.String value) {
        this.value = value;
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method fromValue.
     * 
     * @param value
     * @return HeaderHeaderTypeType
     */
    public static HeaderHeaderTypeType fromValue(
            final java.lang.String value) {
        HeaderHeaderTypeType c = HeaderHeaderTypeType.enumConstants.get(value);
        if (c != null) {
            return c;
        }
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
