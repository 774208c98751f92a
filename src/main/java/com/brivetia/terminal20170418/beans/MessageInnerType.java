package com.brivetia.terminal20170418.beans;

import java.util.List;

/**
 * /rest/client/info/query 的返回：已注册的消息类型，每类一个检索配置
 */
public class MessageInnerType {

	private List<UniSearchConfigBean> list;

	/**
	 * Null until setList is called, because nothing initialises the field.
	 */
	public List<UniSearchConfigBean> getList() {
		return list;
	}

	public void setList(List<UniSearchConfigBean> list) {
		this.list = list;
	}
}
