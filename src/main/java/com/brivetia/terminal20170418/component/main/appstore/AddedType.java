/*
 * Declares three constants, YES, NO and ALL, with no fields or methods.
 */
package com.brivetia.terminal20170418.component.main.appstore;

public enum AddedType{
    YES,NO,ALL
}
