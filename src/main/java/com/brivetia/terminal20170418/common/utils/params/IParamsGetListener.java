/*
 * Supplies, as strings, the values a request-parameter map is built from.
 */
package com.brivetia.terminal20170418.common.utils.params;

public interface IParamsGetListener 
{
	public String getAccount();
	
	public String getLocation();
	
	public String getKeyWords();
	
	public String getPageIndex();
	
	public String getPageSize();
}
