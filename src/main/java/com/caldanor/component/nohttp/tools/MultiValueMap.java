/*
 * Declares a map from each key to a list of values. set and add each take one value, a list of
 * values or, for set, a whole map of lists. The rest are map-style queries over keys, values and
 * entries, plus indexed access to one value of a key.
 */
package com.caldanor.component.nohttp.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiValueMap<K, V> {

    V getValue(K key, int index);

    List<V> getValues(K key);

    void set(K key, V value);

    void set(K key, List<V> values);

    void set(Map<K, List<V>> targetMap);

    void add(K key, V value);

    void add(K key, List<V> values);

    List<V> remove(K key);

    int size();

    boolean isEmpty();

    void clear();

    List<V> values();

    Set<K> keySet();

    Set<Map.Entry<K, List<V>>> entrySet();

    boolean containsKey(K key);

}
