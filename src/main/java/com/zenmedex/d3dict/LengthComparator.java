/*
 * Orders strings by length, shortest first, and alphabetically among strings of equal length;
 * DictionaryDatabase.queryDefinition uses it to rank definition matches.
 */
package com.zenmedex.d3dict;

import java.util.Comparator;

/**
 * Custom Comparator class ensuring search results from a definition search appear sorted
 * by string length.
 */

public final class LengthComparator implements Comparator {
    final DictionaryDatabase dictionary;

    public LengthComparator(DictionaryDatabase dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        String e1 = (String) o1;
        String e2 = (String) o2;
        // e.g. "ab" sorts before "abc", and "ab" before "ac"; equal strings give 0.
        return e1.length() > e2.length() ? 1 : e1.length() < e2.length() ? -1 : e1.compareTo(e2);
    }
}
