/*
 * Wraps an ArrayList of Job and offers indexed, bulk, iterator and enumeration access to it.
 * getJob(int) and setJob(int, Job) check the index themselves and report the valid range in the
 * message. addJob(int, Job) and removeJobAt leave the bounds check to the list. setJob(Job[])
 * replaces the whole contents, and the iterator and enumeration walk the live internal list.
 */
package com.jalmevel.xml.accouting.order.billing.request.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class Jobs implements java.io.Serializable {
    
    /**
     * Created in the constructor and never reassigned, so it is never null; the bulk setter clears
     * and refills this same list.
     */
    private List<Job> _jobList;
    
    public Jobs() {
        super();
        _jobList = new ArrayList<Job>();
    }
    
    /**
     * ArrayList accepts null and duplicate entries, so both are stored exactly as given.
     */
    public void addJob(Job vJob) throws IndexOutOfBoundsException {
        _jobList.add(vJob);
    }
    
    /**
     * The index may equal the current size, which appends; a larger or negative index throws from
     * ArrayList.
     */
    public void addJob(int index, Job vJob) throws IndexOutOfBoundsException {
        _jobList.add(index, vJob);
    }
    
    public Enumeration<? extends Job> enumerateJob() {
        return Collections.enumeration(_jobList);
    }
    
    /**
     * With three jobs, getJob(3) throws "not in range [0..2]"; on an empty list every index fails
     * and the message shows [0..-1].
     */
    public Job getJob(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= _jobList.size()) {
            throw new IndexOutOfBoundsException("getJob: Index value '" + index + "' not in range [0.." + (_jobList.size() - 1) + "]");
        }
        return (Job) _jobList.get(index);
    }
    
    /**
     * The zero-length array makes toArray allocate a new array of the list's size, so changing the
     * array leaves the list alone, but both hold the same Job objects.
     */
    public Job[] getJob() {
        Job[] array = new Job[0];
        return (Job[]) _jobList.toArray(array);
    }
    
    public int getJobCount() {
        return _jobList.size();
    }
    
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }
    
    /**
     * The iterator is over the live list, so its remove changes this Jobs, and adding during
     * iteration makes later next calls fail.
     */
    public Iterator<? extends Job> iterateJob() {
        return _jobList.iterator();
    }
    
    public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }
    
    public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    public void removeAllJob() {
        _jobList.clear();
    }
    
    /**
     * Removes only the first match; Job does not override equals, so a match must be the same
     * object.
     */
    public boolean removeJob(Job vJob) {
        boolean removed = _jobList.remove(vJob);
        return removed;
    }
    
    /**
     * Has no range check of its own, so a bad index throws from ArrayList instead of with the
     * range message used by getJob.
     */
    public Job removeJobAt(int index) {
        Object obj = _jobList.remove(index);
        return (Job) obj;
    }
    
    /**
     * Unlike addJob(int, Job), an index equal to the size is rejected here, because this method
     * replaces an entry and cannot append one.
     */
    public void setJob(int index, Job vJob) throws IndexOutOfBoundsException {
        if (index < 0 || index >= _jobList.size()) {
            throw new IndexOutOfBoundsException("setJob: Index value '" + index + "' not in range [0.." + (_jobList.size() - 1) + "]");
        }
        _jobList.set(index, vJob);
    }
    
    /**
     * The list is cleared before the array is read, so the array must not be null; entries are
     * copied in array order.
     */
    public void setJob(Job[] vJobArray) {
        _jobList.clear();
        for (int i = 0; i < vJobArray.length; i++) {
            _jobList.add(vJobArray[i]);
        }
    }
    
    public static Jobs unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (Jobs) Unmarshaller.unmarshal(Jobs.class, reader);
    }
    
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
    
}
