/*
 * Choices reported from a version dialog: update in the foreground or background, each with a
 * force flag, or ignore.
 */
package com.caldanor.zsyw.framework.upgrade.internal;

public interface VersionDialogListener {

	void doForgroundUpdate(boolean forceUpdate);
	void doBackgroundUpdate(boolean forceUpdate);
	void doIgnore();
}
