/*
 * Wraps an ordered, growable list of Adjustment objects so Castor can map it to a repeated XML
 * element. The constructor creates one empty ArrayList that every accessor works on. Callers can
 * add, replace or remove entries, copy them out as an array, or walk them by Enumeration or
 * Iterator. marshal, unmarshal and validate hand the whole wrapper to Castor.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class Adjustments implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.List<com.jalmevel.xml.oms.cmorder.model.Adjustment> _adjustmentList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Adjustments()
    {
        super();
        _adjustmentList = new java.util.ArrayList<com.jalmevel.xml.oms.cmorder.model.Adjustment>();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addAdjustment(com.jalmevel.xml.oms.cmorder.model.Adjustment vAdjustment)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; ArrayList accepts null and duplicates, so the same Adjustment may
        // appear more than once.
        _adjustmentList.add(vAdjustment);
    }

    public void addAdjustment(int index, com.jalmevel.xml.oms.cmorder.model.Adjustment vAdjustment)
    throws java.lang.IndexOutOfBoundsException
    {
        // The index may run from 0 to size inclusive, where size appends; anything outside makes
        // ArrayList throw IndexOutOfBoundsException, and later elements shift right by one.
        _adjustmentList.add(index, vAdjustment);
    }

    public java.util.Enumeration<? extends com.jalmevel.xml.oms.cmorder.model.Adjustment> enumerateAdjustment()
    {
        // The enumeration reads the live list, so changing the list while walking it causes
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(_adjustmentList);
    }

    public com.jalmevel.xml.oms.cmorder.model.Adjustment getAdjustment(int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _adjustmentList.size()) {
            // On an empty list the message shows the range [0..-1], because size minus one is -1.
            throw new IndexOutOfBoundsException("getAdjustment: Index value '" + index + "' not in range [0.." + (_adjustmentList.size() - 1) + "]");
        }

        return (com.jalmevel.xml.oms.cmorder.model.Adjustment) _adjustmentList.get(index);
    }

    public com.jalmevel.xml.oms.cmorder.model.Adjustment[] getAdjustment()
    {
        int size = _adjustmentList.size();
        // A fresh array is built on each call, so resizing it leaves the list unchanged, though
        // the Adjustment objects themselves are shared.
        com.jalmevel.xml.oms.cmorder.model.Adjustment[] mArray = new com.jalmevel.xml.oms.cmorder.model.Adjustment[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.jalmevel.xml.oms.cmorder.model.Adjustment) _adjustmentList.get(index);
        }
        return mArray;
    }

    public int getAdjustmentCount()
    {
        return _adjustmentList.size();
    }

    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public java.util.Iterator<? extends com.jalmevel.xml.oms.cmorder.model.Adjustment> iterateAdjustment()
    {
        // The iterator is backed by the list, so calling its remove deletes the entry here.
        return _adjustmentList.iterator();
    }

    public void marshal(java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    public void marshal(org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    public boolean removeAdjustment(com.jalmevel.xml.oms.cmorder.model.Adjustment vAdjustment)
    {
        // Matching uses equals, and Adjustment defines no equals, so only the same instance
        // matches; only its first occurrence is removed, and false means it was absent.
        boolean removed = _adjustmentList.remove(vAdjustment);
        return removed;
    }

    public com.jalmevel.xml.oms.cmorder.model.Adjustment removeAdjustmentAt(int index)
    {
        // There is no explicit check here: ArrayList throws IndexOutOfBoundsException for an index
        // outside 0 to size-1, and later elements shift left.
        java.lang.Object obj = _adjustmentList.remove(index);
        return (com.jalmevel.xml.oms.cmorder.model.Adjustment) obj;
    }

    public void removeAllAdjustment()
    {
        _adjustmentList.clear();
    }

    public void setAdjustment(int index, com.jalmevel.xml.oms.cmorder.model.Adjustment vAdjustment)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _adjustmentList.size()) {
            // Replacing needs an existing slot, so, unlike indexed add, an index equal to size is
            // rejected.
            throw new IndexOutOfBoundsException("setAdjustment: Index value '" + index + "' not in range [0.." + (_adjustmentList.size() - 1) + "]");
        }

        _adjustmentList.set(index, vAdjustment);
    }

    public void setAdjustment(com.jalmevel.xml.oms.cmorder.model.Adjustment[] vAdjustmentArray)
    {
        //-- copy array
        _adjustmentList.clear();

        // The list has already been cleared at this point, so a null array throws
        // NullPointerException with the list left empty; an empty array just empties it.
        for (int i = 0; i < vAdjustmentArray.length; i++) {
            _adjustmentList.add(vAdjustmentArray[i]);
        }
    }

    public static com.jalmevel.xml.oms.cmorder.model.Adjustments unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new wrapper from the reader's XML; parsing or validation problems surface as
        // the declared Castor exceptions.
        return (com.jalmevel.xml.oms.cmorder.model.Adjustments)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.Adjustments.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
