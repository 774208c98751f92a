/*
 * Supplies a LinkedHashMap as the backing map for BasicMultiValueMap.
 */
package com.caldanor.component.nohttp.tools;

import java.util.LinkedHashMap;

public class LinkedMultiValueMap<K, V> extends BasicMultiValueMap<K, V> {
    public LinkedMultiValueMap() {
        super(new LinkedHashMap<>());
    }

}
