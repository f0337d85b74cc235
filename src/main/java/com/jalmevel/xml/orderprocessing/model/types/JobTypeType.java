package com.jalmevel.xml.orderprocessing.model.types;

/**
 * Class JobTypeType.
 */
@SuppressWarnings("all")
public enum JobTypeType {

      //----------/
     //- Members -/
    //----------/

    /**
     * Constant <code>PRODUCTION="PRODUCTION"</code>
     */
    PRODUCTION("PRODUCTION"),

    /**
     * Constant <code>AUDIT="AUDIT"</code>
     */
    AUDIT("AUDIT"),

    /**
     * Constant <code>TEST="TEST"</code>
     */
    TEST("TEST"),

    /**
     * Constant <code>PRINTSAMPLE="PRINTSAMPLE"</code>
     */
    PRINTSAMPLE("PRINTSAMPLE"),

    /**
     * Constant <code>INSERT="INSERT"</code>
     */
    INSERT("INSERT");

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
    private static final java.util.Map<java.lang.String, JobTypeType>
        enumConstants = new java.util.HashMap<java.lang.String, JobTypeType>();

    static {
        for (JobTypeType c: JobTypeType.values()) {
            JobTypeType.enumConstants.put(c.value, c);
        }
    }

      //----------------/
     //- Constructors -/
    //----------------/

    /**
     * Constructor JobTypeType.
     * 
     * @param value
     */
    private JobTypeType(final java.lang.String value) {
        this.value = value;
    }

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method fromValue.
     * 
     * @param value
     * @return JobTypeType
     */
    public static JobTypeType fromValue(
            final java.lang.String value) {
        JobTypeType c = JobTypeType.enumConstants.get(value);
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
