package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * 客户端提交给服务端的数据包，以JSON格式POST给服务端的REST接口：
 * {"processorId":处理器id, "jobDispatchId":一级分发id, "actionId":二级动作id, "newData":业务数据}.
 */
public class DataFromClient implements Serializable
{
	/** 服务端处理器编号 */
	private int processorId = 0;
	/** 处理器内的一级作业分发编号（参见各业务的JobDispatchConst） */
	private int jobDispatchId = 0;
	/** 作业内的动作编号 */
	private int actionId = 0;
	/** 本次提交的业务数据 */
	private Object newData = null;

	/**
	 * 新建一个数据包（便于链式调用）.
	 */
	public static DataFromClient n()
	{
		// Starts with all three ids at 0 and newData null. Every setter returns this same
		// instance, so calls chain.
		return new DataFromClient();
	}

	public DataFromClient setProcessorId(int processorId)
	{
		this.processorId = processorId;
		return this;
	}

	public DataFromClient setJobDispatchId(int jobDispatchId)
	{
		this.jobDispatchId = jobDispatchId;
		return this;
	}

	public DataFromClient setActionId(int actionId)
	{
		this.actionId = actionId;
		return this;
	}

	public DataFromClient setNewData(Object newData)
	{
		this.newData = newData;
		return this;
	}
}
