package com.jalmevel.render.response.model;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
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

/**
 * Top-level container holding an ordered list of item groups.
 */
public class Items implements Serializable {

	private List<ItemGroup> _itemGroupList = new ArrayList<ItemGroup>();

	/**
	 * Method addItemGroup.
	 * 
	 * @param vItemGroup
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addItemGroup(final ItemGroup vItemGroup)
			throws IndexOutOfBoundsException {
		// Appends at the end. A null group is stored like any other element.
		_itemGroupList.add(vItemGroup);
	}

	/**
	 * Method addItemGroup.
	 * 
	 * @param index
	 * @param vItemGroup
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addItemGroup(final int index, final ItemGroup vItemGroup)
			throws IndexOutOfBoundsException {
		// The index may equal the current size, which appends. Groups at or after index shift up
		// by one.
		_itemGroupList.add(index, vItemGroup);
	}

	
	/**
	 * Method enumerateItemGroup.
	 * 
	 * @return an Enumeration over all ItemGroup elements
	 */
	public Enumeration<? extends ItemGroup> enumerateItemGroup() {
		// Backed by the live list, so changing groups during enumeration can throw
		// ConcurrentModificationException.
		return Collections.enumeration(_itemGroupList);
	}

	/**
	 * Method getItemGroup.
	 * 
	 * @param index
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the ItemGroup at the given index
	 */
	public ItemGroup getItemGroup(final int index)
			throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _itemGroupList.size()) {
			// For an empty list the printed range is [0..-1], because size() - 1 is -1.
			throw new IndexOutOfBoundsException("getItemGroup: Index value '"
					+ index + "' not in range [0.."
					+ (_itemGroupList.size() - 1) + "]");
		}

		return (ItemGroup) _itemGroupList.get(index);
	}

	/**
	 * Method getItemGroup.Returns the contents of the collection in an Array.
	 * .
	 * 
	 * @return ItemGroup[]
	 */
	public ItemGroup[] getItemGroup() {
		ItemGroup[] array = new ItemGroup[0];
		// toArray fills a new array sized to the list. The caller gets a snapshot of references,
		// while the ItemGroup objects themselves are shared.
		return (ItemGroup[]) _itemGroupList.toArray(array);
	}

	/**
	 * Method getItemGroupCount.
	 * 
	 * @return the size of this collection
	 */
	public int getItemGroupCount() {
		return _itemGroupList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		// Only ValidationException is reported as false. Other exceptions propagate.
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method iterateItemGroup.
	 * 
	 * @return an Iterator over all ItemGroup elements
	 */
	public Iterator<? extends ItemGroup> iterateItemGroup() {
		return _itemGroupList.iterator();
	}

	/**
	 * Method marshal.
	 * 
	 * @param out
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void marshal(final Writer out) throws MarshalException,
			ValidationException {
		Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal.
	 * 
	 * @param handler
	 * @throws IOException
	 *             if an IOException occurs during marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 */
	public void marshal(final ContentHandler handler)
			throws IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	/**
	 * Method removeAllItemGroup.
	 */
	public void removeAllItemGroup() {
		_itemGroupList.clear();
	}

	/**
	 * Method removeItemGroup.
	 * 
	 * @param vItemGroup
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeItemGroup(final ItemGroup vItemGroup) {
		// Matches by equals and removes at most one occurrence.
		boolean removed = _itemGroupList.remove(vItemGroup);
		return removed;
	}

	/**
	 * Method removeItemGroupAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public ItemGroup removeItemGroupAt(final int index) {
		// An out-of-range index raises ArrayList's IndexOutOfBoundsException. Groups after index
		// move down one place.
		Object obj = _itemGroupList.remove(index);
		return (ItemGroup) obj;
	}

	/**
	 * Method setItemGroup.
	 * 
	 * @param index
	 * @param vItemGroup
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setItemGroup(final int index, final ItemGroup vItemGroup)
			throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _itemGroupList.size()) {
			throw new IndexOutOfBoundsException("setItemGroup: Index value '"
					+ index + "' not in range [0.."
					+ (_itemGroupList.size() - 1) + "]");
		}

		_itemGroupList.set(index, vItemGroup);
	}

	/**
	 * Method setItemGroup.
	 * 
	 * @param vItemGroupArray
	 */
	public void setItemGroup(final ItemGroup[] vItemGroupArray) {
		// -- copy array
		_itemGroupList.clear();

		// Clearing comes first, so a null array empties the container before the
		// NullPointerException. Null entries are copied as they are.
		for (int i = 0; i < vItemGroupArray.length; i++) {
			_itemGroupList.add(vItemGroupArray[i]);
		}
	}

	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 * @throws MarshalException
	 *             if object is null or if any SAXException is thrown during
	 *             marshaling
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 * @return Items
	 */
	public static Items unmarshal(final Reader reader)
			throws MarshalException, ValidationException {
		// Throws ClassCastException if the root element maps to another class.
		return (Items) Unmarshaller.unmarshal(Items.class, reader);
	}

	/**
	 * 
	 * 
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws ValidationException {
		// A fresh Validator is built each call, and nothing is cached between validations.
		Validator validator = new Validator();
		validator.validate(this);
	}

}
