package component.inspur.treeview;

/**
 * 节点点击监听
 */
public interface NodeClickListener {
	/**
	 * 当叶子节点被选中时,返回被选中的节点，需要服务器的对应ID操作。 如果是非叶子节点，仅具有折叠效果
	 * 
	 * @param node
	 *            被选择的叶子节点
	 */
	public void onNodeClick(Node node);
}
