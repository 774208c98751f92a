package component.inspur.treeview;

/**
 * 树控件节点多选状态
 */
public enum SelectState {
	/**
	 * Only leaf rows change this state on click; branch nodes keep UNSELECTED unless set
	 * elsewhere.
	 */
	SELECTED,// 选中
	UNSELECTED;// 未选中
}
