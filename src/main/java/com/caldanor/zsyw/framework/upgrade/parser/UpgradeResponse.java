/*
 * Plain holder for the upgrade-check reply filled by PullXmlParser: the result text, the message
 * text, and the Version, which stays null unless result was "true" and a version element closed.
 */
package com.caldanor.zsyw.framework.upgrade.parser;

import com.caldanor.zsyw.framework.upgrade.bean.Version;

public class UpgradeResponse {

	public UpgradeResponse(){
	}
	
	public String result;
	public String message;
	public Version version;
	@Override
	public String toString() {
		return "UpgradeResponse [result=" + result + ", message=" + message
				+ ", version=" + version + "]";
	}
	
}
