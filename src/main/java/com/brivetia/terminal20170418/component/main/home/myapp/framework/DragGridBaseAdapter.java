/*
 * Callbacks a draggable grid uses to move an entry and to hide the cell being dragged.
 */
package com.brivetia.terminal20170418.component.main.home.myapp.framework;

public interface DragGridBaseAdapter {
	// 重新排列数据
	public void reorderItems(int oldPosition, int newPosition);
	// 设置某个item隐藏
	public void setHideItem(int hidePosition);
}
