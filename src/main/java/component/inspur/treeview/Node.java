/*
 * Holds one tree node: its identity, parent id, child list, and view state (fold, selection,
 * depth). TreeCreator and TreeView fill that state in through the protected setters. A new node
 * starts folded and unselected, with an empty child list.
 */
package component.inspur.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树控件节点信息
 */
public class Node {
	private String id;// 节点ID
	private String name;// 节点名称
	private String fatherId;// 父节点ID
	private List<Node> children = new ArrayList<Node>();// 子节点集
	private FoldState foldState = FoldState.FOLD;// 折叠状态
	/**
	 * Depth used to indent the row: the root is 0, so its children are 1 and their children 2.
	 */
	private int layerIndex;// ListView中的层级索引
	private String leafFlg;// 是否叶子节点标志
	private String type;// 使用者自定义类型
	private SelectState selectState = SelectState.UNSELECTED;

	public Node() {
	}

	public Node(String id, String name, boolean isLeaf, String type) {
		super();
		this.id = id;
		this.name = name;
		this.leafFlg = isLeaf ? "yes" : "no";
		this.type = type;
	}

	/**
	 * Only the exact string "yes" means leaf; any other non-null flag, such as "no" or "true",
	 * means branch. With no flag set, a node counts as a leaf only while it has no children, so an
	 * XML element without isLeaf and without child elements is a leaf.
	 */
	public boolean isLeaf() {
		if (leafFlg != null) {// 如果leafFlg存在
			if ("yes".equals(leafFlg)) {
				return true;
			} else {
				return false;
			}
		} else {// 如果leafFlg不存在
			return children.isEmpty() ? true : false;
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SelectState getSelectState() {
		return selectState;
	}

	public List<Node> getChildren() {
		return children;
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected void setName(String name) {
		this.name = name;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	protected void setChildren(List<Node> children) {
		this.children = children;
	}

	protected FoldState getFoldState() {
		return foldState;
	}

	protected void setFoldState(FoldState foldState) {
		this.foldState = foldState;
	}

	protected int getLayerIndex() {
		return layerIndex;
	}

	protected void setLayerIndex(int layerIndex) {
		this.layerIndex = layerIndex;
	}

	protected void setSelectState(SelectState selectState) {
		this.selectState = selectState;
	}

	protected void setLeafFlg(String leafFlg) {
		this.leafFlg = leafFlg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
