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
 * Ordered list of Job entries. The list is created in the constructor and no method replaces it,
 * so it is never null.
 */
public class Jobs implements java.io.Serializable {


    private List<Job> _jobList;

    public Jobs() {
        super();
        this._jobList = new ArrayList<>();
    }

    /**
     * 
     * 
     * @param vJob
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addJob(final Job vJob)
            throws IndexOutOfBoundsException {
        // Appends at the end. ArrayList accepts null, so a null Job is stored as is.
        this._jobList.add(vJob);
    }

    /**
     * 
     * 
     * @param index
     * @param vJob
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void addJob(final int index, final Job vJob)
            throws IndexOutOfBoundsException {
        // index may equal the current count, which appends. Any larger or negative index makes
        // ArrayList throw.
        this._jobList.add(index, vJob);
    }

    /**
     * Method enumerateJob
     * 
     * @return Enumeration<? extends Job>
     */
    public Enumeration<? extends Job> enumerateJob() {
        return Collections.enumeration(this._jobList);
    }

    /**
     * Method getJob
     * 
     * @param index
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     * @return Job
     */
    public Job getJob(final int index)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._jobList.size()) {
            // On an empty list the message reads "not in range [0..-1]".
            throw new IndexOutOfBoundsException("getJob: Index value '" + index + "' not in range [0.." + (this._jobList.size() - 1) + "]");
        }
        return (Job) _jobList.get(index);
    }

    /**
     * Method getJob
     * 
     * @return Job[]
     */
    public Job[] getJob() {
        Job[] array = new Job[0];
        // The zero-length array lets toArray allocate one of exact size. The returned array is
        // separate from the list, but the Job objects are shared.
        return (Job[]) this._jobList.toArray(array);
    }

    /**
     * Method getJobCount
     * 
     * @return int
     */
    public int getJobCount() {
        return this._jobList.size();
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
     * Method iterateJob
     * 
     * @return Iterator<? extends Job>
     */
    public Iterator<? extends Job> iterateJob() {
        // The iterator is live on the list. Its remove changes this Jobs, and adding during
        // iteration ends in ConcurrentModificationException.
        return this._jobList.iterator();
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

    public void removeAllJob() {
        this._jobList.clear();
    }

    /**
     * 
     * 
     * @param vJob
     * @return boolean
     */
    public boolean removeJob(final Job vJob) {
        // Removes only the first match. Job does not override equals, so a match means the same
        // instance.
        boolean removed = _jobList.remove(vJob);
        return removed;
    }

    /**
     * Method removeJobAt
     * 
     * @param index
     * @return Job
     */
    public Job removeJobAt(final int index) {
        // No explicit bounds check here; ArrayList throws IndexOutOfBoundsException for a bad
        // index.
        Object obj = this._jobList.remove(index);
        return (Job) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vJob
     * @throws IndexOutOfBoundsException if the index given is
     * outside the bounds of the collection
     */
    public void setJob(final int index, final Job vJob)
            throws IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._jobList.size()) {
            throw new IndexOutOfBoundsException("setJob: Index value '" + index + "' not in range [0.." + (this._jobList.size() - 1) + "]");
        }
        this._jobList.set(index, vJob);
    }

    /**
     * 
     * 
     * @param vJobArray
     */
    public void setJob(final Job[] vJobArray) {
        //-- copy array
        _jobList.clear();
        // The list is cleared before the loop, so a null array throws NullPointerException after
        // the old entries are already gone.
        for (int i = 0; i < vJobArray.length; i++) {
                this._jobList.add(vJobArray[i]);
        }
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static Jobs unmarshal(final Reader reader)
            throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        return (Jobs) Unmarshaller.unmarshal(Jobs.class, reader);
    }

    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }

}
