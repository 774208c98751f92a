package component.inspur.treeview;

/**
 * 父节点右边按钮点击事件
 */
public interface FatherRightImageClickListener {

	/**
	 * 根节点右边小电话点击事件
	 * 
	 * @param node
	 */
	public void onFatherRightImageClick(Node node);

	/**
	 * 根节点点击事件
	 * 
	 * @param node
	 */
	public void onFatherItemClick(Node node);
}
