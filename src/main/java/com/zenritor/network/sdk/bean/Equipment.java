package com.zenritor.network.sdk.bean;

import java.io.Serializable;

/**
 * 组网设备，报告中优化前后设备列表的元素
 */
public class Equipment implements Serializable {

    /**
     * A fixed id keeps serialized lists readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
}
