/*
 * Callback for a version check: either a newer Version was found, or the installed one is the
 * latest.
 */
package com.caldanor.zsyw.framework.upgrade.internal;

import com.caldanor.zsyw.framework.upgrade.bean.Version;

public interface ResponseCallback {

	void onFoundLatestVersion(Version version);

	void onCurrentIsLatest();
}
