/*
 * Pairs an error flag, false by default, with a list of SceneInfoBean entries that stays null
 * until setList is called.
 */
package com.brivetia.terminal20170418.beans;

import java.util.List;

public class SceneBean{

	private boolean error;
	private List<SceneInfoBean> list;

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean getError() {
		return error;
	}

	public void setList(List<SceneInfoBean> list) {
		this.list = list;
	}

	public List<SceneInfoBean> getList() {
		return list;
	}
}
