package com.jalmevel.xml.cmorder.model;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Ordered list of Marketinginsert entries. The list is created in the constructor and never
 * replaced, so it is never null and starts empty.
 */
public class Marketinginserts implements java.io.Serializable {


    private List<Marketinginsert> _marketinginsertList;

    public Marketinginserts() {
        super();
        this._marketinginsertList = new ArrayList<>();
    }

    /**
     * 
     * 
     * @param vMarketinginsert
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addMarketinginsert(final Marketinginsert vMarketinginsert)
            throws IndexOutOfBoundsException {
        // Appends at the end. ArrayList accepts null, so a null entry is stored as is.
        this._marketinginsertList.add(vMarketinginsert);
    }

    /**
     * 
     * 
     * @param index
     * @param vMarketinginsert
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addMarketinginsert(final int index, final Marketinginsert vMarketinginsert)
            throws IndexOutOfBoundsException {
        // index may equal the current count, which appends. Any larger or negative index makes
        // ArrayList throw.
        this._marketinginsertList.add(index, vMarketinginsert);
    }

    /**
     * Method enumerateMarketinginsert
     * 
     * @return Enumeration<? extends Marketinginsert>
     */
    public Enumeration<? extends Marketinginsert> enumerateMarketinginsert() {
        return Collections.enumeration(this._marketinginsertList);
    }

    /**
     * Method getMarketinginsert
     * 
     * @param index
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     * @return Marketinginsert
     */
    public Marketinginsert getMarketinginsert(final int index)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._marketinginsertList.size()) {
            // On an empty list the message reads "not in range [0..-1]", since size() - 1 is -1.
            throw new IndexOutOfBoundsException("getMarketinginsert: Index value '" + index + "' not in range [0.." + (this._marketinginsertList.size() - 1) + "]");
        }
        return (Marketinginsert) _marketinginsertList.get(index);
    }

    /**
     * Method getMarketinginsert
     * 
     * @return Marketinginsert[]
     */
    public Marketinginsert[] getMarketinginsert() {
        Marketinginsert[] array = new Marketinginsert[0];
        // The zero-length array lets toArray allocate one of exact size. The array is separate
        // from the list, but the elements are shared.
        return (Marketinginsert[]) this._marketinginsertList.toArray(array);
    }

    /**
     * Method getMarketinginsertCount
     * 
     * @return int
     */
    public int getMarketinginsertCount() {
        return this._marketinginsertList.size();
    }

    /**
     * Method isValid
     * 
     * @return boolean
     */
    public boolean isValid() {
        try {
            this.validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateMarketinginsert
     * 
     * @return Iterator<? extends Marketinginsert>
     */
    public Iterator<? extends Marketinginsert> iterateMarketinginsert() {
        // The iterator is live. Its remove alters this list, and adding while iterating ends in
        // ConcurrentModificationException.
        return this._marketinginsertList.iterator();
    }

    /**
     * Method marshal
     * 
     * @param out
     * @return void
     */
    public void marshal(final Writer out)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     * @return void
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
            org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllMarketinginsert() {
        this._marketinginsertList.clear();
    }

    /**
     * 
     * 
     * @param vMarketinginsert
     * @return boolean
     */
    public boolean removeMarketinginsert(final Marketinginsert vMarketinginsert) {
        // Removes only the first element equal to the argument and returns false when none
        // matches.
        boolean removed = _marketinginsertList.remove(vMarketinginsert);
        return removed;
    }

    /**
     * Method removeMarketinginsertAt
     * 
     * @param index
     * @return Marketinginsert
     */
    public Marketinginsert removeMarketinginsertAt(final int index) {
        // No explicit bounds check; ArrayList throws IndexOutOfBoundsException for a bad index.
        Object obj = this._marketinginsertList.remove(index);
        return (Marketinginsert) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vMarketinginsert
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void setMarketinginsert(final int index, final Marketinginsert vMarketinginsert)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._marketinginsertList.size()) {
            // Unlike the two-argument add, set rejects index == size, so it can only replace and
            // never append.
            throw new IndexOutOfBoundsException("setMarketinginsert: Index value '" + index + "' not in range [0.." + (this._marketinginsertList.size() - 1) + "]");
        }
        this._marketinginsertList.set(index, vMarketinginsert);
    }

    /**
     * 
     * 
     * @param vMarketinginsertArray
     */
    public void setMarketinginsert(final Marketinginsert[] vMarketinginsertArray) {
        //-- copy array
        _marketinginsertList.clear();
        for (int i = 0; i < vMarketinginsertArray.length; i++) {
                // The list is emptied before the loop, so a null array throws NullPointerException
                // with the old entries already lost.
                this._marketinginsertList.add(vMarketinginsertArray[i]);
        }
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static Marketinginserts unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        return (Marketinginserts) Unmarshaller.unmarshal(Marketinginserts.class, reader);
    }

    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
