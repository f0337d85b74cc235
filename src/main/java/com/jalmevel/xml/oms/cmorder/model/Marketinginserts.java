/*
 * Wraps an ordered, growable list of Marketinginsert objects so Castor can map it to a repeated
 * XML element. The constructor creates one empty ArrayList that every method reads or changes.
 * Callers can append or insert, replace by index, remove by value or index, copy out as an array,
 * or walk the live list. marshal, unmarshal and validate pass the whole wrapper to Castor, and
 * isValid turns validate's exception into false.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class Marketinginserts implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.List<com.jalmevel.xml.oms.cmorder.model.Marketinginsert> _marketinginsertList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Marketinginserts()
    {
        super();
        _marketinginsertList = new java.util.ArrayList<com.jalmevel.xml.oms.cmorder.model.Marketinginsert>();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addMarketinginsert(com.jalmevel.xml.oms.cmorder.model.Marketinginsert vMarketinginsert)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends to the end; ArrayList takes null and repeated inserts without complaint.
        _marketinginsertList.add(vMarketinginsert);
    }

    public void addMarketinginsert(int index, com.jalmevel.xml.oms.cmorder.model.Marketinginsert vMarketinginsert)
    throws java.lang.IndexOutOfBoundsException
    {
        // Index 0 inserts at the front and index size appends; any other value outside 0 to size
        // makes ArrayList throw IndexOutOfBoundsException, and later inserts shift right.
        _marketinginsertList.add(index, vMarketinginsert);
    }

    public java.util.Enumeration<? extends com.jalmevel.xml.oms.cmorder.model.Marketinginsert> enumerateMarketinginsert()
    {
        // The enumeration is built over the live list, so adding or removing during the walk
        // raises ConcurrentModificationException.
        return java.util.Collections.enumeration(_marketinginsertList);
    }

    public com.jalmevel.xml.oms.cmorder.model.Marketinginsert getMarketinginsert(int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _marketinginsertList.size()) {
            // An empty list yields the range text [0..-1], because size minus one is -1.
            throw new IndexOutOfBoundsException("getMarketinginsert: Index value '" + index + "' not in range [0.." + (_marketinginsertList.size() - 1) + "]");
        }

        return (com.jalmevel.xml.oms.cmorder.model.Marketinginsert) _marketinginsertList.get(index);
    }

    public com.jalmevel.xml.oms.cmorder.model.Marketinginsert[] getMarketinginsert()
    {
        int size = _marketinginsertList.size();
        // The array is new on every call, so resizing it leaves the list alone, but each element
        // is the same object held in the list.
        com.jalmevel.xml.oms.cmorder.model.Marketinginsert[] mArray = new com.jalmevel.xml.oms.cmorder.model.Marketinginsert[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.jalmevel.xml.oms.cmorder.model.Marketinginsert) _marketinginsertList.get(index);
        }
        return mArray;
    }

    public int getMarketinginsertCount()
    {
        return _marketinginsertList.size();
    }

    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only a ValidationException is mapped to false; any other exception passes through.
            return false;
        }
        return true;
    }

    public java.util.Iterator<? extends com.jalmevel.xml.oms.cmorder.model.Marketinginsert> iterateMarketinginsert()
    {
        // The iterator's remove deletes from the backing list, and outside changes during
        // iteration make it fail with ConcurrentModificationException.
        return _marketinginsertList.iterator();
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

    public void removeAllMarketinginsert()
    {
        _marketinginsertList.clear();
    }

    public boolean removeMarketinginsert(com.jalmevel.xml.oms.cmorder.model.Marketinginsert vMarketinginsert)
    {
        // Uses equals to find the first matching entry and removes only that one; returns false
        // when nothing matches.
        boolean removed = _marketinginsertList.remove(vMarketinginsert);
        return removed;
    }

    public com.jalmevel.xml.oms.cmorder.model.Marketinginsert removeMarketinginsertAt(int index)
    {
        // There is no explicit check here: ArrayList throws IndexOutOfBoundsException outside 0 to
        // size-1, and later entries shift left by one.
        java.lang.Object obj = _marketinginsertList.remove(index);
        return (com.jalmevel.xml.oms.cmorder.model.Marketinginsert) obj;
    }

    public void setMarketinginsert(int index, com.jalmevel.xml.oms.cmorder.model.Marketinginsert vMarketinginsert)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _marketinginsertList.size()) {
            // Unlike indexed add, index size is rejected here, since set needs an existing slot.
            throw new IndexOutOfBoundsException("setMarketinginsert: Index value '" + index + "' not in range [0.." + (_marketinginsertList.size() - 1) + "]");
        }

        _marketinginsertList.set(index, vMarketinginsert);
    }

    public void setMarketinginsert(com.jalmevel.xml.oms.cmorder.model.Marketinginsert[] vMarketinginsertArray)
    {
        //-- copy array
        _marketinginsertList.clear();

        // The list is already empty at this point, so a null array throws NullPointerException and
        // leaves it empty; each array element, nulls included, is added in order.
        for (int i = 0; i < vMarketinginsertArray.length; i++) {
            _marketinginsertList.add(vMarketinginsertArray[i]);
        }
    }

    public static com.jalmevel.xml.oms.cmorder.model.Marketinginserts unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor builds the wrapper and its entries from the reader; parsing or validation
        // problems surface as the declared exceptions.
        return (com.jalmevel.xml.oms.cmorder.model.Marketinginserts)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.Marketinginserts.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
