/*
 * Wraps an ordered, growable list of Job objects so Castor can map it to a repeated XML element.
 * One ArrayList, created empty by the constructor, backs every accessor. Callers can add, replace
 * or remove jobs, copy them out as an array, or walk the live list by Enumeration or Iterator, and
 * marshal, unmarshal and validate hand the whole wrapper to Castor.
 */
package com.jalmevel.xml.oms.cmorder.model;

public class Jobs implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.List<com.jalmevel.xml.oms.cmorder.model.Job> _jobList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Jobs()
    {
        super();
        _jobList = new java.util.ArrayList<com.jalmevel.xml.oms.cmorder.model.Job>();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addJob(com.jalmevel.xml.oms.cmorder.model.Job vJob)
    throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end; nulls and repeated Job objects are accepted, as ArrayList allows.
        _jobList.add(vJob);
    }

    public void addJob(int index, com.jalmevel.xml.oms.cmorder.model.Job vJob)
    throws java.lang.IndexOutOfBoundsException
    {
        // Valid indexes run from 0 to size inclusive, where size appends; ArrayList throws
        // IndexOutOfBoundsException outside that range and shifts later jobs right.
        _jobList.add(index, vJob);
    }

    public java.util.Enumeration<? extends com.jalmevel.xml.oms.cmorder.model.Job> enumerateJob()
    {
        // Walks the live list, so modifying it mid-walk triggers ConcurrentModificationException.
        return java.util.Collections.enumeration(_jobList);
    }

    public com.jalmevel.xml.oms.cmorder.model.Job getJob(int index)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _jobList.size()) {
            // For an empty list the message reads [0..-1], since size minus one is -1.
            throw new IndexOutOfBoundsException("getJob: Index value '" + index + "' not in range [0.." + (_jobList.size() - 1) + "]");
        }

        return (com.jalmevel.xml.oms.cmorder.model.Job) _jobList.get(index);
    }

    public com.jalmevel.xml.oms.cmorder.model.Job[] getJob()
    {
        int size = _jobList.size();
        // Each call builds a new array, so resizing it leaves the list unchanged, but the Job
        // objects inside are shared.
        com.jalmevel.xml.oms.cmorder.model.Job[] mArray = new com.jalmevel.xml.oms.cmorder.model.Job[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (com.jalmevel.xml.oms.cmorder.model.Job) _jobList.get(index);
        }
        return mArray;
    }

    public int getJobCount()
    {
        return _jobList.size();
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

    public java.util.Iterator<? extends com.jalmevel.xml.oms.cmorder.model.Job> iterateJob()
    {
        // Backed by the list, so the iterator's remove deletes jobs from this wrapper.
        return _jobList.iterator();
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

    public void removeAllJob()
    {
        _jobList.clear();
    }

    public boolean removeJob(com.jalmevel.xml.oms.cmorder.model.Job vJob)
    {
        // Matching uses equals, and Job defines no equals, so only the same instance matches; only
        // its first occurrence is removed.
        boolean removed = _jobList.remove(vJob);
        return removed;
    }

    public com.jalmevel.xml.oms.cmorder.model.Job removeJobAt(int index)
    {
        // There is no explicit check: ArrayList throws IndexOutOfBoundsException outside 0 to
        // size-1, and later jobs shift left.
        java.lang.Object obj = _jobList.remove(index);
        return (com.jalmevel.xml.oms.cmorder.model.Job) obj;
    }

    public void setJob(int index, com.jalmevel.xml.oms.cmorder.model.Job vJob)
    throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index >= _jobList.size()) {
            // An index equal to size is rejected here, unlike indexed add, because set needs an
            // existing slot.
            throw new IndexOutOfBoundsException("setJob: Index value '" + index + "' not in range [0.." + (_jobList.size() - 1) + "]");
        }

        _jobList.set(index, vJob);
    }

    public void setJob(com.jalmevel.xml.oms.cmorder.model.Job[] vJobArray)
    {
        //-- copy array
        _jobList.clear();

        // The list is already cleared, so a null array throws NullPointerException and leaves it
        // empty, while an empty array just empties it.
        for (int i = 0; i < vJobArray.length; i++) {
            _jobList.add(vJobArray[i]);
        }
    }

    public static com.jalmevel.xml.oms.cmorder.model.Jobs unmarshal(java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.jalmevel.xml.oms.cmorder.model.Jobs)org.exolab.castor.xml.Unmarshaller.unmarshal(com.jalmevel.xml.oms.cmorder.model.Jobs.class, reader);
    }

    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
