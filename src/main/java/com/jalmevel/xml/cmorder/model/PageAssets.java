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
 * Ordered list of PageAsset entries. The list is created in the constructor and never replaced, so
 * it is never null and starts empty.
 */
public class PageAssets implements java.io.Serializable {


    private List<PageAsset> _pageAssetList;

    public PageAssets() {
        super();
        this._pageAssetList = new ArrayList<>();
    }

    /**
     * 
     * 
     * @param vPageAsset
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addPageAsset(final PageAsset vPageAsset)
            throws IndexOutOfBoundsException {
        // Appends at the end. ArrayList accepts null, so a null entry is stored as is.
        this._pageAssetList.add(vPageAsset);
    }

    /**
     * 
     * 
     * @param index
     * @param vPageAsset
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addPageAsset(final int index, final PageAsset vPageAsset)
            throws IndexOutOfBoundsException {
        // index may equal the current count, which appends. Any larger or negative index makes
        // ArrayList throw.
        this._pageAssetList.add(index, vPageAsset);
    }

    /**
     * Method enumeratePageAsset
     * 
     * @return Enumeration<? extends PageAsset>
     */
    public Enumeration<? extends PageAsset> enumeratePageAsset() {
        return Collections.enumeration(this._pageAssetList);
    }

    /**
     * Method getPageAsset
     * 
     * @param index
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     * @return PageAsset
     */
    public PageAsset getPageAsset(final int index)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._pageAssetList.size()) {
            // On an empty list the message reads "not in range [0..-1]", since size() - 1 is -1.
            throw new IndexOutOfBoundsException("getPageAsset: Index value '" + index + "' not in range [0.." + (this._pageAssetList.size() - 1) + "]");
        }
        return (PageAsset) _pageAssetList.get(index);
    }

    /**
     * Method getPageAsset
     * 
     * @return PageAsset[]
     */
    public PageAsset[] getPageAsset() {
        PageAsset[] array = new PageAsset[0];
        // The zero-length array lets toArray allocate one of exact size. The array is separate
        // from the list, but the elements are shared.
        return (PageAsset[]) this._pageAssetList.toArray(array);
    }

    /**
     * Method getPageAssetCount
     * 
     * @return int
     */
    public int getPageAssetCount() {
        return this._pageAssetList.size();
    }

    /**
     * Method isValid
     * 
     * @return boolean
     * @return boolean
     * @return true if this object is valid according to the
     * schema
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
     * Method iteratePageAsset
     * 
     * @return Iterator<? extends PageAsset>
     */
    public Iterator<? extends PageAsset> iteratePageAsset() {
        // The iterator is live. Its remove alters this list, and adding while iterating ends in
        // ConcurrentModificationException.
        return this._pageAssetList.iterator();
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

    public void removeAllPageAsset() {
        this._pageAssetList.clear();
    }

    /**
     * 
     * 
     * @param vPageAsset
     * @return boolean
     */
    public boolean removePageAsset(final PageAsset vPageAsset) {
        // Removes only the first match. PageAsset does not override equals, so a match means the
        // same instance.
        boolean removed = _pageAssetList.remove(vPageAsset);
        return removed;
    }

    /**
     * Method removePageAssetAt
     * 
     * @param index
     * @return PageAsset
     */
    public PageAsset removePageAssetAt(final int index) {
        // No explicit bounds check; ArrayList throws IndexOutOfBoundsException for a bad index.
        Object obj = this._pageAssetList.remove(index);
        return (PageAsset) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vPageAsset
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void setPageAsset(final int index, final PageAsset vPageAsset)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._pageAssetList.size()) {
            // Unlike the two-argument add, set rejects index == size, so it can only replace and
            // never append.
            throw new IndexOutOfBoundsException("setPageAsset: Index value '" + index + "' not in range [0.." + (this._pageAssetList.size() - 1) + "]");
        }
        this._pageAssetList.set(index, vPageAsset);
    }

    /**
     * 
     * 
     * @param vPageAssetArray
     */
    public void setPageAsset(final PageAsset[] vPageAssetArray) {
        //-- copy array
        _pageAssetList.clear();
        for (int i = 0; i < vPageAssetArray.length; i++) {
                // The list is emptied before the loop, so a null array throws NullPointerException
                // with the old entries already lost.
                this._pageAssetList.add(vPageAssetArray[i]);
        }
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     * @return Object
     */
    public static PageAssets unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        return (PageAssets) Unmarshaller.unmarshal(PageAssets.class, reader);
    }

    /**
     * Method validate
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
