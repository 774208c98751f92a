/*
 * Holds the string id of the manage section's home tab.
 */
package com.caldanor.zsyw.repository.manage;

public class ManageConstant {
  public static class TabIds {
    public static final String TAB_MANAGE_HOME = "tab_manage_home";
  }
}
