/*
 * Plain serializable record consumed by TreeView.hanging, which copies id, name and type into a
 * Node and turns leaf true into "yes", false into "no".
 */
package component.inspur.treeview;

import java.io.Serializable;

@Deprecated
public class IdNameLeaf implements Serializable {
	private static final long serialVersionUID = -8080410680354202068L;
	public String id;
	public String name;
	public boolean leaf;
	public String type;
	public String childList;

	public IdNameLeaf(String id, String name, boolean leaf, String child,
			String type) {
		this.id = id;
		this.name = name;
		this.leaf = leaf;
		this.childList = child;
		this.type = type;
	}
}
