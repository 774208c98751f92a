/*
 * Supplies a TreeMap as the backing map for BasicMultiValueMap, sorted by the keys' natural order
 * or by the given comparator.
 */
package com.caldanor.component.nohttp.tools;

import java.util.Comparator;
import java.util.TreeMap;

public class TreeMultiValueMap<K, V> extends BasicMultiValueMap<K, V> {
    public TreeMultiValueMap() {
        super(new TreeMap<>());
    }

    public TreeMultiValueMap(Comparator<K> comparator) {
        super(new TreeMap<>(comparator));
    }

}
