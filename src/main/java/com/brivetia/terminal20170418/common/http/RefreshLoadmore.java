/*
 * Enumerates two modes, refresh and loadmore, as plain constants with no fields or methods.
 */
package com.brivetia.terminal20170418.common.http;

/**
 * 枚举：刷新用、加载更多用
 *
 */
public enum RefreshLoadmore {

	refresh,

	loadmore
}
