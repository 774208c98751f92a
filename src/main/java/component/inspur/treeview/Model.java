package component.inspur.treeview;

/**
 * TreeView工作模式
 */
public enum Model {
	// 加载本地xml，独立使用
	LOCAL,
	// 加载网络数据，需要网络请求监听
	NET;
}
