/*
 * Empty class with no fields or methods.
 */
package com.branenex.hsecagent;

public class Marker {
}
