/*
 * Named integer priority values for the RequestExecutor execute methods.
 */
package com.branenex.hsecagent.network;

public class PriorityLevels {
  public static final int PRIORITY_HIGH = 1;
  public static final int PRIORITY_MEDIUM = 5;
  public static final int PRIORITY_LOW = 10;
}
