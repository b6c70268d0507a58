/*
 * Collects registry nodes whose full paths join root, optional subkey path and subkey or value
 * name with a single backslash. Root keys are tagged HKEY, subkeys SUB_KEY and every value node
 * VALUE, and WindowsUtil.getRegistrySubKeys filters on these tags. Value nodes carry their data as
 * bytes, a string, a string array or a long, depending on the method used.
 */
package com.ixdaria.afc.util;

import java.util.Vector;

import unnamed.BinaryNode;
import unnamed.DwordNode;
import unnamed.MultiStringNode;
import unnamed.RegistryNode;
import unnamed.StringNode;

/**
 * Raw Vector that grows by its initial size each time, 64 slots by default.
 */
public class WinRegistryList extends Vector {

    private static final int INIT_SIZE = 64;

    public static final String HKEY = "HKEY";

    public static final String SUB_KEY = "SUB_KEY";

    public static final String VALUE = "VALUE";

    public static final String HKEY_CLASSES_ROOT = "HKEY_CLASSES_ROOT";

    public static final String HKEY_CURRENT_CONFIG = "HKEY_CURRENT_CONFIG";

    public static final String HKEY_CURRENT_USER = "HKEY_CURRENT_USER";

    public static final String HKEY_DYN_DATA = "HKEY_DYN_DATA";

    public static final String HKEY_LOCAL_MACHINE = "HKEY_LOCAL_MACHINE";

    public static final String HKEY_PERFORMANCE_DATA = "HKEY_PERFORMANCE_DATA";

    public static final String HKEY_PERFORMANCE_NLSTEXT = "HKEY_PERFORMANCE_NLSTEXT";

    public static final String HKEY_PERFORMANCE_TEXT = "HKEY_PERFORMANCE_TEXT";

    public static final String HKEY_USERS = "HKEY_USERS";

    /**
     * A single backslash character; the doubled form is Java string escaping.
     */
    public static final String REGISTRY_SEPARATOR = "\\";

    /**
     * Adds five roots in this order; the dynamic-data and performance constants are defined but
     * not added.
     */
    public final void addKeyNodes() {
        addNode(HKEY_CLASSES_ROOT);
        addNode(HKEY_CURRENT_USER);
        addNode(HKEY_LOCAL_MACHINE);
        addNode(HKEY_USERS);
        addNode(HKEY_CURRENT_CONFIG);
    }

    private final void addNode(String hkey) {
        add(new RegistryNode(hkey, HKEY));
    }

    public final void addNode(String root, String path, String subKeyName) {

        String node;
        // A null or empty path drops the middle part: ("HKEY_USERS", "", "Foo") gives
        // HKEY_USERS\Foo, while path "A\B" gives HKEY_USERS\A\B\Foo.
        if (path != null && !path.equals(""))
            node = root + REGISTRY_SEPARATOR + path + REGISTRY_SEPARATOR + subKeyName;
        else
            node = root + REGISTRY_SEPARATOR + subKeyName;

        add(new RegistryNode(node, SUB_KEY));
    }

    public final void addByteNode(String root, String path, String value, byte[] outputVal) {

        // Value paths always include the path segment, so an empty path yields a doubled
        // separator, as in HKEY_USERS\\x, and a null path inserts the text null.
        String node = root + REGISTRY_SEPARATOR + path + REGISTRY_SEPARATOR + value;

        add(new BinaryNode(node, VALUE, outputVal));
    }

    public final void addStringNode(String root, String path, String name, String value) {

        String node = root + REGISTRY_SEPARATOR + path + REGISTRY_SEPARATOR + name;

        add(new StringNode(node, VALUE, value));
    }

    public final void addMultiStringNode(String root, String path, String name, String[] values) {

        String node = root + REGISTRY_SEPARATOR + path + REGISTRY_SEPARATOR + name;

        add(new MultiStringNode(node, VALUE, values));
    }

    public final void addDwordNode(String root, String path, String name, long value) {

        String node = root + REGISTRY_SEPARATOR + path + REGISTRY_SEPARATOR + name;

        add(new DwordNode(node, VALUE, value));
    }

    public WinRegistryList() {
        super(INIT_SIZE, INIT_SIZE);
    }

    public WinRegistryList(int initSize) {
        super(initSize, initSize);
    }
}
