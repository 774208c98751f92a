/*
 * Collects the blocks of one label in insertion order, together with a scale factor for the whole
 * label and an RFID string, as a serializable bean.
 */
package com.ixvodor.wewinprinter2015_api;

import java.io.Serializable;
import java.util.ArrayList;

public class ixvodorPrinterLabelParamHelper implements Serializable {
	private static final long serialVersionUID = 1L;
	private float scaleMultiple = 1.0f;  //标签参数（所有元素）整体等比例缩放的倍数
	private ArrayList<ixvodorPrinterBlockParamHelper> blockParamList = new ArrayList<ixvodorPrinterBlockParamHelper>();
	private String rfidString = "";
	
	//设置标签参数整体缩放，非正数时忽略
	public void setScaleMultiple(float _scaleMultiple) {
		// For example, after setScaleMultiple(2), a later call to setScaleMultiple(0) leaves the
		// factor at 2.
		if(_scaleMultiple <= 0) {
			return;
		}
		
		scaleMultiple = _scaleMultiple;
	}
	
	public float getScaleMultiple() {
		return scaleMultiple;
	}
	
	public void setBlockParam(ixvodorPrinterBlockParamHelper blockParam) {
		// Appends rather than replaces: each call adds one more block, duplicates included.
		blockParamList.add(blockParam);
	}  
	
	/**
	 * Returns the live list, so changes made through it alter this label.
	 */
	public ArrayList<ixvodorPrinterBlockParamHelper> getBlockParamList() {
		return blockParamList;
	}		
	
	//获取RFID内容
	public String getRfidString() {
		return rfidString;
	}
	
	//设置RFID
	public void setRfidString(String _rfidString) {
		rfidString = _rfidString;		
	}
}
