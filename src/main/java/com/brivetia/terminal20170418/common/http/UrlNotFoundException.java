/*
 * Checked exception that adds no fields or constructors. The fixed serialVersionUID keeps its
 * serialized form stable when the class is recompiled.
 */
package com.brivetia.terminal20170418.common.http;

public class UrlNotFoundException extends Exception {

    private static final long serialVersionUID = 979765029533038899L;
}
