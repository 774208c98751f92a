/*
 * Parses an XML stream with dom4j into a Node tree. The document's root element becomes an open
 * root at depth 0, and link walks the child elements recursively, copying the id, name and isLeaf
 * attributes into nodes that start folded and record their parent's id.
 */
package component.inspur.treeview;

import java.io.InputStream;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 树型结构构造器
 */
public class TreeCreator {

	/**
	 * 根据输入流以树型结构构造数据
	 * 
	 * @param is
	 *            输入流对象
	 * @return 树型结构的根节点
	 * @throws DocumentException
	 */
	public Node createTreeByInputStream(InputStream is)
			throws DocumentException {
		Node root = new Node();
		SAXReader reader = new SAXReader();
		try {
			// Stops the parser from loading external general and parameter entities. A parser that
			// rejects these features throws SAXException, which is ignored so reading goes on with
			// the parser's defaults.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时按默认方式解析
		}
		Document document = reader.read(is);
		Element ele = document.getRootElement();
		root.setId(ele.attributeValue("id"));
		root.setName(ele.attributeValue("name"));
		root.setLeafFlg(ele.attributeValue("isLeaf"));
		root.setFoldState(FoldState.OPEN);
		root.setLayerIndex(0);
		link(root, ele);
		return root;
	}

	private void link(Node father, Element fatherElement) {
		Iterator<?> it = fatherElement.elementIterator();
		while (it.hasNext()) {
			Element childElement = (Element) it.next();
			Node childNode = new Node();
			childNode.setId(childElement.attributeValue("id"));
			childNode.setName(childElement.attributeValue("name"));
			childNode.setLeafFlg(childElement.attributeValue("isLeaf"));
			childNode.setFatherId(father.getId());
			childNode.setFoldState(FoldState.FOLD);
			// Depth grows by one per nesting level, e.g. a grandchild of the root gets 2.
			childNode.setLayerIndex(father.getLayerIndex() + 1);
			father.getChildren().add(childNode);
			link(childNode, childElement);
		}
	}
}
