/*
 * Plain serializable holder for one unified search result, with title, content, date and extra
 * data as public fields.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * 統一檢索接口返回結果
 */
public class UniResultBean implements Serializable{
	
	public String title;
	public String content;
	public Date date;
	public String extraData;
}
