/*
 * Holds the string ids for the classify section's tabs, grouped in a nested class.
 */
package com.caldanor.zsyw.repository.classify;

public class ClassifyConstant {
  public static class TabIds {
    public static final String TAB_CLASSIFY_HOME = "tab_classify_home";
    protected static final String TAB_CLASSIFY_ITEMS = "tab_classify_items";
  }
}
