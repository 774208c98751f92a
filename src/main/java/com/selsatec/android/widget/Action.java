package com.selsatec.android.widget;

/**
 * 一个可被触发的动作（点击、确认等的回调）.
 */
public interface Action
{
	/**
	 * 执行动作.
	 *
	 * @param obj 动作相关的数据，可为null
	 */
	void actionPerformed(Object obj);
}
