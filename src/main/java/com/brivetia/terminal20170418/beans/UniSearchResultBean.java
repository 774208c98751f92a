/*
 * Serializable holder for one unified search hit, with public fields for the title, summary,
 * application name and extra data.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

public class UniSearchResultBean implements Serializable{
	public String title;	//资讯标题
	public String summary;	//资讯摘要
	public String appName;	//应用名称
	public String extraData;	//扩展字段
}
