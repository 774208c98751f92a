/*
 * Declares an empty public class that has no fields, constructors or methods.
 */
package com.caldanor.zsyw.msg.reqxml;

public class MsgResInfo {

}
