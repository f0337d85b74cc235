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
 * An ordered list of items tagged with a group type. Items keep insertion order unless an index is
 * given.
 */
public class ItemGroup implements Serializable {

	private String _groupType;
	private List<Item> _itemList = new ArrayList<Item>();

	/**
	 * Method addItem.
	 * 
	 * @param vItem
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addItem(final Item vItem) throws IndexOutOfBoundsException {
		// Appends at the end. A null item is stored like any other element.
		_itemList.add(vItem);
	}

	/**
	 * Method addItem.
	 * 
	 * @param index
	 * @param vItem
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void addItem(final int index, final Item vItem)
			throws IndexOutOfBoundsException {
		// The index may run from 0 to size inclusive, so index == size appends. Items at or after
		// index shift up by one.
		_itemList.add(index, vItem);
	}

	/**
	 * Method enumerateItem.
	 * 
	 * @return an Enumeration over all Item elements
	 */
	public Enumeration<? extends Item> enumerateItem() {
		// The enumeration reads the live list. Adding or removing items while enumerating can
		// throw ConcurrentModificationException.
		return Collections.enumeration(_itemList);
	}

	public String getGroupType() {
		return _groupType;
	}

	/**
	 * Method getItem.
	 * 
	 * @param index
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 * @return the value of the Item at the given index
	 */
	public Item getItem(final int index) throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _itemList.size()) {
			// With an empty list the message reads "not in range [0..-1]", because size() - 1 is
			// -1.
			throw new IndexOutOfBoundsException("getItem: Index value '" + index
					+ "' not in range [0.." + (_itemList.size() - 1) + "]");
		}

		return (Item) _itemList.get(index);
	}

	/**
	 * Method getItem.Returns the contents of the collection in an Array.
	 * .
	 * 
	 * @return Item[]
	 */
	public Item[] getItem() {
		Item[] array = new Item[0];
		// The zero-length array makes toArray allocate a new array. Changing that array leaves the
		// list untouched, but the Item objects are shared.
		return (Item[]) _itemList.toArray(array);
	}

	/**
	 * Method getItemCount.
	 * 
	 * @return the size of this collection
	 */
	public int getItemCount() {
		return _itemList.size();
	}

	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	/**
	 * Method iterateItem.
	 * 
	 * @return an Iterator over all Item elements
	 */
	public Iterator<? extends Item> iterateItem() {
		// Removing through this iterator changes the list. Any other change during iteration can
		// throw ConcurrentModificationException.
		return _itemList.iterator();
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
	public void marshal(final ContentHandler handler) throws IOException,
			MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllItem() {
		_itemList.clear();
	}

	/**
	 * Method removeItem.
	 * 
	 * @param vItem
	 * @return true if the object was removed from the collection.
	 */
	public boolean removeItem(final Item vItem) {
		// Removes only the first element equal to vItem. Returns false if none matches.
		boolean removed = _itemList.remove(vItem);
		return removed;
	}

	/**
	 * Method removeItemAt.
	 * 
	 * @param index
	 * @return the element removed from the collection
	 */
	public Item removeItemAt(final int index) {
		// An index outside 0..size-1 raises ArrayList's own IndexOutOfBoundsException. Later items
		// shift down by one.
		Object obj = _itemList.remove(index);
		return (Item) obj;
	}

	public void setGroupType(final String groupType) {
		_groupType = groupType;
	}

	/**
	 * Method setItem.
	 * 
	 * @param index
	 * @param vItem
	 * @throws IndexOutOfBoundsException
	 *             if the index given is outside the bounds of the collection
	 */
	public void setItem(final int index, final Item vItem)
			throws IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= _itemList.size()) {
			throw new IndexOutOfBoundsException("setItem: Index value '" + index
					+ "' not in range [0.." + (_itemList.size() - 1) + "]");
		}

		// Replaces in place, so the list size stays the same.
		_itemList.set(index, vItem);
	}

	/**
	 * Method setItem.
	 * 
	 * @param vItemArray
	 */
	public void setItem(final Item[] vItemArray) {
		// -- copy array
		_itemList.clear();

		// The list is cleared before the array is read. A null array therefore leaves the group
		// empty and then throws NullPointerException.
		for (int i = 0; i < vItemArray.length; i++) {
			_itemList.add(vItemArray[i]);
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
	 * @return ItemGroup
	 */
	public static ItemGroup unmarshal(final Reader reader)
			throws MarshalException, ValidationException {
		return (ItemGroup) Unmarshaller.unmarshal(ItemGroup.class, reader);
	}

	/**
	 * 
	 * 
	 * @throws ValidationException
	 *             if this object is an invalid instance according to the schema
	 */
	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
