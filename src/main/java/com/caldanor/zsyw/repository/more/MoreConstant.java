/*
 * Holds the string id of the more section's home tab.
 */
package com.caldanor.zsyw.repository.more;

public class MoreConstant {
  public static class TabIds {
    public static final String TAB_MORE_HOME = "tab_more_home";
  }
}
