package com.caldanor.component.nohttp.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一个键对应多个值的Map，由子类决定存放键的Map（有序、排序）。
 */
public class BasicMultiValueMap<K, V> implements MultiValueMap<K, V> {

    /**
     * The backing map is kept as given, not copied; keySet and entrySet are live views of it.
     */
    private final Map<K, List<V>> mSource;

    public BasicMultiValueMap(Map<K, List<V>> source) {
        mSource = source;
    }

    @Override
    public V getValue(K key, int index) {
        List<V> values = mSource.get(key);
        // A missing key or an out-of-range index gives null instead of throwing.
        return values != null && index >= 0 && index < values.size() ? values.get(index) : null;
    }

    @Override
    public List<V> getValues(K key) {
        // Returns the stored list itself, or null for a missing key. Changing the list changes the
        // map.
        return mSource.get(key);
    }

    @Override
    public void set(K key, V value) {
        // Replaces all values of the key with this single one.
        mSource.remove(key);
        add(key, value);
    }

    @Override
    public void set(K key, List<V> values) {
        // Copies the list, so later changes to the caller's list don't reach the map.
        mSource.put(key, new ArrayList<>(values));
    }

    @Override
    public void set(Map<K, List<V>> targetMap) {
        mSource.clear();
        for (Map.Entry<K, List<V>> entry : targetMap.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>(1);
            mSource.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void add(K key, List<V> values) {
        for (V value : values) {
            // An empty list adds nothing, not even the key.
            add(key, value);
        }
    }

    @Override
    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    @Override
    public int size() {
        return mSource.size();
    }

    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public void clear() {
        mSource.clear();
    }

    @Override
    public List<V> values() {
        // Flattened across keys, in the backing map's iteration order.
        List<V> all = new ArrayList<>();
        for (List<V> values : mSource.values()) {
            all.addAll(values);
        }
        return all;
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return mSource.entrySet();
    }

    @Override
    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }
}
