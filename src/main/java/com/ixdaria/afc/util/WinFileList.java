/*
 * Holds Windows directory entries as WinFile records in a List that forwards every operation to a
 * private backing list. The public constructors back it with an ArrayList. The protected one backs
 * it with a SortedList built from a comparator, and the nested Sorted class makes that constructor
 * public. addFile packs path, directory flag, size, timestamp and optionally attribute bits and a
 * security descriptor into a WinFile before adding it. Every method is final, so subclasses cannot
 * change how calls reach the backing list.
 */
package com.ixdaria.afc.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.SortedList;

/**
 * Raw List, so elements come back as Object and need a cast to WinFile.
 */
public class WinFileList implements List {

    private static final int INIT_SIZE = 64;

    private List list;

    public WinFileList() {
        this(INIT_SIZE);
    }

    public WinFileList(int initSize) {
        // initSize only sets the starting capacity, 64 by default; ArrayList grows on its own
        // beyond it.
        list = new ArrayList(initSize);
    }

    // Backs the list with a list kept sorted by the given comparator
    protected WinFileList(Comparator comparator) {
        list = new SortedList(comparator);
    }

    public final void addFile(String path, boolean isDir, long size, long lastModified) {
        add(new WinFile(path, isDir, size, lastModified));
    }

    public final void addFile(String path, boolean isDir, long size, long lastModified, int fileAttr, String securityDescriptor) {
        add(new WinFile(path, isDir, size, lastModified, fileAttr, securityDescriptor));
    }

    public final void clear() {
        list.clear();
    }

    public final int size() {
        return list.size();
    }

    public final boolean contains(Object o) {
        return list.contains(o);
    }

    /**
     * Hands out the backing list's iterator, so removing through it changes this list directly.
     */
    public final Iterator iterator() {
        return list.iterator();
    }

    public final Object[] toArray() {
        return list.toArray();
    }

    public final Object[] toArray(Object[] a) {
        return list.toArray(a);
    }

    public final boolean add(Object e) {
        return list.add(e);
    }

    public final boolean remove(Object o) {
        return list.remove(o);
    }

    public final boolean retainAll(Collection c) {
        return list.retainAll(c);
    }

    public final boolean removeAll(Collection c) {
        return list.removeAll(c);
    }

    public final boolean addAll(Collection c) {
        return list.addAll(c);
    }

    public final boolean containsAll(Collection c) {
        return list.containsAll(c);
    }

    public final boolean isEmpty() {
        return list.isEmpty();
    }

    public final boolean addAll(int index, Collection c) {
        return list.addAll(index, c);
    }

    /**
     * Equality and hash code are the backing list's, based on the elements rather than on this
     * wrapper's identity.
     */
    public final boolean equals(Object o) {
        return list.equals(o);
    }

    public final int hashCode() {
        return list.hashCode();
    }

    public final Object get(int index) {
        return list.get(index);
    }

    public final Object set(int index, Object o) {
        return list.set(index, o);
    }

    public final void add(int index, Object o) {
        list.add(index, o);
    }

    public final Object remove(int index) {
        return list.remove(index);
    }

    public final int indexOf(Object o) {
        return list.indexOf(o);
    }

    public final int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    public final ListIterator listIterator() {
        return list.listIterator();
    }

    public final ListIterator listIterator(int index) {
        return list.listIterator(index);
    }

    /**
     * Returns a view onto the backing list, not a WinFileList, so edits through it reach this
     * list.
     */
    public final List subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    /**
     * Exists only to make the comparator-backed constructor public.
     */
    public static class Sorted extends WinFileList {

        public Sorted(Comparator comparator) {
            super(comparator);
        }
    }

    /**
     * A plain value record, not a File, so none of its getters touch the file system.
     */
    public static class WinFile {

        private String sPath;

        private String sSecurityDescriptor;

        private int iFileAttr;

        private boolean bDir;

        private long lSize;

        private long lLastModified;

        public WinFile(String path, boolean isDir, long size, long lastModified) {
            // Stores -1 as the attribute value and an empty descriptor when the caller supplies
            // neither.
            this(path, isDir, size, lastModified, -1, "");
        }

        public WinFile(String path, boolean isDir, long size, long lastModified, int fileAttr, String securityDescriptor) {
            sPath = path;
            bDir = isDir;
            lSize = size;
            lLastModified = lastModified;
            iFileAttr = fileAttr;
            sSecurityDescriptor = securityDescriptor;
        }

        public final String getSecurityDescriptor() {
            return sSecurityDescriptor;
        }

        public final int getFileAttr() {
            return iFileAttr;
        }

        public final String getPath() {
            return sPath;
        }

        public final boolean isDir() {
            return bDir;
        }

        public final long getSize() {
            return lSize;
        }

        public final long getLastModified() {
            return lLastModified;
        }

        /**
         * Printing an entry or a list of entries shows the paths.
         */
        public final String toString() {
            return sPath;
        }

        /**
         * Orders by case-sensitive path comparison and returns 0 for null; a non-WinFile argument
         * throws ClassCastException. WinFile does not declare Comparable, so this runs only when
         * called directly, for example from a comparator.
         */
        public final int compareTo(Object o) {
            if (o == null) return 0;
            WinFile f = (WinFile) o;
            return sPath.compareTo(f.sPath);
        }
    }
}
