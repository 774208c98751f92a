/*
 * Serializable configuration record for a unit's unified search interface. It keeps its settings
 * as public String fields that callers read and write directly, with no validation or parsing in
 * this class.
 */
package com.brivetia.terminal20170418.beans;

import java.io.Serializable;

/**
 * 单位统一搜索接口配置信息
 */
public class UniSearchConfigBean implements Serializable{
	
	/***记录ID***/
	public String ID;

	/***检索配置类名称***/
	public String NAME;
	
	/***检索配置分类***/
	public String TYPE;
	
	/***行政区划***/
	public String AREA;
	
	/***检索URL***/
	public String URL;
	
	/***检索结果应用ID***/
	public String RESULTAPPID;
	
	/***检索结果URL***/
	public String RESULTURL;
	
	/***URL参数名称集合***/
	public String PARAMNAMES;
	
	/***查询条件***/
	public String querystr;
	
	public String SEARCH_SENSE;
	
}
