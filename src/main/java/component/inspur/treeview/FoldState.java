package component.inspur.treeview;

/**
 * 树控件节点展开折叠状态
 */
public enum FoldState {
	// 折叠
	FOLD,
	// 展开
	OPEN;
}
