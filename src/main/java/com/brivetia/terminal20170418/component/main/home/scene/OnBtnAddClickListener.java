/*
 * Callback that receives an app bean and the view tapped to add it.
 */
package com.brivetia.terminal20170418.component.main.home.scene;

import android.view.View;

import com.brivetia.terminal20170418.beans.AppBean;

public interface OnBtnAddClickListener {
	public void OnBtnAddClick(AppBean app, View view);
}
