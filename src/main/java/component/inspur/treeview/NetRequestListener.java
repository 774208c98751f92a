package component.inspur.treeview;

/**
 * 初始化数据及子节点下级请求监听,需配合挂接接口及方法使用
 */
public interface NetRequestListener {

	/**
	 * 初始化数据 初始化时无数据，通过该接口通知使用者挂接数据
	 */
	public void onInitData();

	/**
	 * 请求下级数据 选中父节点，但该父节点下无任何子节点，通知使用者请求数据
	 * 
	 * @param fatherId
	 *            父节点ID
	 * @param fatherName
	 *            父节点名称
	 */
	public void onRequestNextLevel(String fatherId, String fatherName);
}
