/*
 * Holds one route string in a public field and has only the default constructor.
 */
package com.brivetia.terminal20170418.common.beans;

public class RouteBean {
    public String route;
}
