/*
 * Keeps its elements in an ArrayList ordered by the supplied Comparator and serves as both a List
 * and a SortedSet. add uses binary search to find the insertion point and rejects null and any
 * element the comparator ranks equal to one already present, so the items stay sorted with no
 * comparator-equal pairs. Inserts and sets by index throw, so callers cannot break that order.
 * indexOf, contains and subSet rely on the order through binary search, while removeAll,
 * retainAll, containsAll, equals and hashCode pass straight to the ArrayList and compare with
 * equals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.Spliterator;

public class SortedList implements List, SortedSet {

	private Comparator comparator;
	private ArrayList items;

	/**
	 * Throws if it is ever invoked; the public constructors are the ones that take a comparator.
	 */
	private SortedList() { //prohibit use
		throw new RuntimeException("[SortedList.init] A comparator must be provided for SortedList");
	}

	public SortedList(Comparator comparator) {
		this(null, comparator, 256);
	}

	/**
	 * initial is only the ArrayList capacity; add may be null, and duplicates within it are
	 * collapsed by add.
	 */
	public SortedList(Collection add, Comparator comparator, int initial) {
		this.items = new ArrayList(initial);
		this.comparator = comparator;
		addAll(add);
	}

	//sorted set base on the comparator
	public final Object first() {
		// Returns null for an empty list instead of throwing.
		if (isEmpty()) {
			return null;
		}
		return get(0);
	}

	public final Object last() {
		if (isEmpty()) {
			return null;
		}
		return get(size() - 1);
	}

	public final SortedSet headSet(Object toElement) {
		return subSet(null, toElement);
	}

	public final SortedSet tailSet(Object fromElement) {
		return subSet(fromElement, null);
	}

	public final SortedSet subSet(Object fromElement, Object toElement) {
		SortedList set = new SortedList(this.comparator);

		// Example with items [10,20,30]: from 15 is not found and the search returns -2, so
		// startIndex is 1; from 20 is found at 1, so the lower bound is inclusive.
		int startIndex = (fromElement == null) ? 0 : Collections.binarySearch(this, fromElement, comparator);
		if (startIndex < 0) {
			startIndex = (-startIndex) - 1;
		}

		// The end bound is exclusive: to 30 is found at index 2, so the loop stops before 30 is
		// copied.
		int endIndex = (toElement == null) ? size() : Collections.binarySearch(this.items, toElement, comparator);
		if (endIndex < 0) {
			endIndex = (-endIndex) - 1;
		}

		for (int i = startIndex; i < endIndex; i++) {
			set.add(get(i));
		}
		// The result is a new list filled by copying, so later changes to either list do not show
		// in the other.
		return set;
	}

	public final Comparator comparator() {
		return this.comparator;
	}

	//list base
	public final Iterator iterator() {
		return items.iterator();
	}

	public final ListIterator listIterator() {
		return items.listIterator();
	}

	public final ListIterator listIterator(int index) {
		return items.listIterator(index);
	}

	public final int size() {
		return items.size();
	}

	public final boolean isEmpty() {
		return items.isEmpty();
	}

	public final boolean contains(Object value) {
		return indexOf(value) >= 0;
	}

	public final int indexOf(Object value) {
		// A missing value gives a negative insertion point from binarySearch, which is turned into
		// -1 here.
		int result = Collections.binarySearch(items, value, comparator);
		return (result >= 0) ? result : -1;
	}

	public final int lastIndexOf(Object value) {
		// add never stores two comparator-equal items, so the first and last index are the same.
		return indexOf(value); //should be in sorted list, only once each item
	}

	public final Object[] toArray() {
		return items.toArray();
	}

	public final Object[] toArray(Object[] a) {
		return items.toArray(a);
	}

	public final Object get(int index) {
		return items.get(index);
	}

	public final boolean add(Object value) {
		if (value == null) {
			return false;
		}

		// Example with items [10,30]: adding 20 makes binarySearch return -2, so 20 is inserted at
		// index 1.
		int foundIndex = Collections.binarySearch(items, value, comparator);
		//check for fail search
		if (foundIndex < 0) {
			items.add((-foundIndex) - 1, value);
			return true;
		} else {
			return false; //the same content is not added twice
		}
	}

	public final boolean remove(Object value) {
		int index = indexOf(value);
		// A hit always returns true, because remove(index) returns the stored element and null is
		// never stored.
		return (index >= 0) && (remove(index) != null);
	}

	public final Object remove(int index) {
		return items.remove(index);
	}

	public final void clear() {
		items.clear();
	}

	public final boolean containsAll(Collection value) {
		return items.containsAll(value);
	}

	public final boolean addAll(Collection value) {
		if (value == null) {
			return false;
		}

		boolean result = true;

		for (Iterator it = value.iterator(); it.hasNext();) {
			// The result is true only if every element was added; a single duplicate makes it
			// false, yet the remaining elements are still added.
			result &= add(it.next());
		}

		return result;
	}

	public final boolean removeAll(Collection value) {
		// Here matching uses equals, not the comparator.
		return items.removeAll(value);
	}

	public final boolean retainAll(Collection value) {
		return items.retainAll(value);
	}

	public final boolean equals(Object value) {
		return items.equals(value);
	}

	public final int hashCode() {
		return items.hashCode();
	}

	public final String toString() {
		StringBuffer sb = new StringBuffer("[SortedSetList]");
		// This uses Object's toString, so the text shows the class name and hash code rather than
		// the items.
		sb.append(super.toString());
		return sb.toString();
	}

	public final List subList(int fromIndex, int toIndex) {
		// Copies the index range into a new sorted list instead of returning a view.
		SortedList subList = new SortedList(this.comparator);

		for (int i = fromIndex; i < toIndex; i++) {
			subList.add(get(i));
		}
		return subList;
	}

	//disable access from List interface
	public final boolean addAll(int index, Collection value) {
		// All three index-based write methods throw, because any placement other than the one
		// chosen by binary search could break the order.
		throw new RuntimeException("[SortedSetList.addAll(int, Collection)] Should never set an element at particular index for a sorted list directly");
	}

	public final Object set(int index, Object value) {
		throw new RuntimeException("[SortedSetList.set] Should never set an element at particular index for a sorted list directly");
	}

	public final void add(int index, Object value) {
		throw new RuntimeException("[SortedSetList.add] Should never set an element at particular index for a sorted list directly");
	}

	public final Spliterator spliterator() {
		// Iterates over the backing list in sorted order.
		return items.spliterator();
	}
}
