/*
 * Generic two-way result callback: onSuccess receives a T result, onError a U failure value.
 */
package com.brivetia.hn_heyunwei.util;

public interface Callback<T, U> {
    void onSuccess(T t);
    void onError(U u);
}
