package com.jalmevel.xml.accouting.order.commitjobs.request.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

@SuppressWarnings("serial")
public class Jobs implements Serializable {
    private List<Job> _jobList;

    public Jobs() {
        super();
        this._jobList = new ArrayList<Job>();
    }

    /**
     * 
     * 
     * @param vJob
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addJob(Job vJob) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. The declared IndexOutOfBoundsException cannot occur for an append.
        this._jobList.add(vJob);
    }

    /**
     * 
     * 
     * @param index
     * @param vJob
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addJob(int index, Job vJob) throws java.lang.IndexOutOfBoundsException {
        // index may be 0..size inclusive, and size appends. Outside that range the list itself
        // throws.
        this._jobList.add(index, vJob);
    }

    /**
     * Method enumerateJob.
     * 
     * @return an Enumeration over all possible elements of this collection
     */
    public java.util.Enumeration<? extends Job> enumerateJob() {
        // Backed by the live list. Changing the list while enumerating may throw
        // ConcurrentModificationException.
        return Collections.enumeration(this._jobList);
    }

    /**
     * Method getJob.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the Job at the given index
     */
    public Job getJob(int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._jobList.size())) {
            // With 3 jobs, index 5 reads "Index value '5' not in range [0..2]". An empty list
            // shows "[0..-1]".
            throw new IndexOutOfBoundsException("getJob: Index value '" + index + "' not in range [0.." + (this._jobList.size() - 1) + "]");
        }

        return (Job) _jobList.get(index);
    }

    /**
     * Method getJob.Returns the contents of the collection in an Array.
     * 
     * @return this collection as an Array
     */
    public Job[] getJob() {
        // A zero-length array makes toArray allocate one of the exact size.
        Job[] array = new Job[0];
        // The array is new, so changes to it do not touch this list, but the Job objects are
        // shared.
        return (Job[]) this._jobList.toArray(array);
    }

    /**
     * Method getJobCount.
     * 
     * @return the size of this collection
     */
    public int getJobCount() {
        return this._jobList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateJob.
     * 
     * @return an Iterator over all possible elements in this collection
     */
    public java.util.Iterator<? extends Job> iterateJob() {
        // Removing through this iterator removes from this collection.
        return this._jobList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     */
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllJob() {
        this._jobList.clear();
    }

    /**
     * Method removeJob.
     * 
     * @param vJob
     * @return true if the object was removed from the collection.
     */
    public boolean removeJob(Job vJob) {
        // Job does not override equals, so this matches by identity. Only the first occurrence is
        // removed.
        boolean removed = _jobList.remove(vJob);
        return removed;
    }

    /**
     * Method removeJobAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Job removeJobAt(int index) {
        // Unlike getJob, this has no own bounds check; out-of-range indexes throw from the list.
        // Later jobs shift down by one.
        java.lang.Object obj = this._jobList.remove(index);
        return (Job) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vJob
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setJob(int index, Job vJob) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index >= this._jobList.size())) {
            throw new IndexOutOfBoundsException("setJob: Index value '" + index + "' not in range [0.." + (this._jobList.size() - 1) + "]");
        }

        // index must be below size, so this replaces and never appends.
        this._jobList.set(index, vJob);
    }

    /**
     * 
     * 
     * @param vJobArray
     */
    public void setJob(Job[] vJobArray) {
        // -- copy array
        _jobList.clear();

        // The list is cleared before the loop. A null array then throws NullPointerException and
        // leaves the list empty. Later changes to the array do not affect the list.
        for (int i = 0; i < vJobArray.length; i++) {
            this._jobList.add(vJobArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     * @return the unmarshaled
     *         com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs
     */
    public static com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs unmarshal(java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        return (com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs) Unmarshaller.unmarshal(
                com.jalmevel.xml.accouting.order.commitjobs.request.model.Jobs.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
