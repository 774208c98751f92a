/*
 * Declares a cache keyed by URL string, with get, replace, remove and clear operations.
 */
package com.caldanor.component.nohttp.tools;

public interface CacheStore<T> {

    boolean remove(String url);

    T replace(String url, T data);

    boolean clear();

    T get(String url);

}
