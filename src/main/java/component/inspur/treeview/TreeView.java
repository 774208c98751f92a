/*
 * Shows a Node tree as a flat ListView. convertToNodeList walks down from the root, which is never
 * a row itself, and copies each node reachable through open ancestors into mNodeList;
 * TreeViewAdapter renders that list with depth-based indentation. Data comes either from an assets
 * XML file via TreeCreator (LOCAL mode) or from a NetRequestListener that answers onInitData and
 * onRequestNextLevel by calling hanging (NET mode). Row clicks toggle selection on leaves and
 * folding on branches, and a change to the tree only reaches the screen once mNodeList is rebuilt
 * by refreshTreeView.
 */
package component.inspur.treeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import component.inspur.treeview.tools.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * 基于ListView的树控件
 */
public class TreeView extends ListView {

	/**
	 * Stays null until a data source is set; only NET mode asks for child data when a branch is
	 * expanded.
	 */
	private Model mModel; // 数据加载模式
	/**
	 * Never shown as a row; its children form the top level of the list.
	 */
	private Node root; // 根节点
	/**
	 * Visible rows in display order; the adapter reads it and click positions index into it, so it
	 * must match what the adapter last reported.
	 */
	private List<Node> mNodeList = new ArrayList<Node>(); // ListView数据集

	/**
	 * These sizes are in dp and are converted to pixels when rows are bound or built; the setters
	 * below do not refresh, so new values show only on rows bound afterwards.
	 */
	private float itemTopBottomPadding = 15f;// item上下padding,单位dp
	private float itemPaddingLadder = 23f;// item层级之间的间隔,单位dp
	private float itemTextSize = 18f;// item字体大小,单位dp
	private int itemTextColor = 0xff5F5F5F;// item文本颜色
	private float itemDrawableSize = 23f;// item图标尺寸dp
	private int itemFoldDrawableRes;// 折叠状态图标资源ID
	private int itemOpenDrawableRes;// 展开状态图标资源ID
	private Drawable itemFoldDrawable;
	private Drawable itemOpenDrawable;
	private boolean fatherRightImageVisiable = false;// 父节点右边的小电话可见性
	private boolean mLeafNodeCheckBoxVisiable = true;// 叶子节点右边图标的可见性
	private Drawable itemMoreDrawable;
	private int itemMoreDrawableRes;

	private NodeClickListener mNodeClickListener; // 节点点击后的单击监听
	private NetRequestListener mNetRequestListener; // 网络请求监听，NET模式需设置
	private FatherRightImageClickListener mFatherRightImageClickListener; // 父节点右边图标单击监听

	/**
	 * Log tag from Class.toString, e.g. "class component.inspur.treeview.TreeView".
	 */
	private final String tag = this.getClass().toString();

	/**
	 * Created at field initialization so the constructor can attach both to the list.
	 */
	private TreeViewAdapter mTreeViewAdapter = new TreeViewAdapter();
	private TreeViewItemClickListener mTreeViewItemClickListener = new TreeViewItemClickListener();

	/**
	 * 设置父节点右边小电话点击可见性
	 * 
	 * @param visiable
	 */
	public void setFatherRightImageVisiable(boolean visiable) {
		fatherRightImageVisiable = visiable;
		// Before any tree exists there are no rows to redraw, so only the flag is stored.
		if (root != null && mTreeViewAdapter != null) {
			refreshTreeView();
		}
	}

	/**
	 * 设置叶子节点右边图标可见性
	 */
	public void setLeafNodeCheckBoxVisiable(boolean visiable) {
		// Not refreshed here; the new visibility appears when rows are next bound.
		mLeafNodeCheckBoxVisiable = visiable;
	}

	/**
	 * 设置item图标尺寸,注意：单位dp
	 * 
	 * @param size
	 */
	public void setNodeDrawableSize(float size) {
		itemDrawableSize = size;
	}

	/**
	 * 设置item展开状态图标资源ID
	 * 
	 * @param resId
	 */
	public void setNodeOpenDrawableRes(int resId) {
		itemOpenDrawableRes = resId;
	}

	/**
	 * 设置item折叠状态图标资源ID
	 * 
	 * @param resId
	 */
	public void setNodeFoldDrawableRes(int resId) {
		itemFoldDrawableRes = resId;
	}

	/**
	 * Sets the adapter and click listener, then resolves the default fold and open icons into the
	 * Drawables that getView draws.
	 */
	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mTreeViewAdapter);
		setOnItemClickListener(mTreeViewItemClickListener);
		itemFoldDrawableRes = R.drawable.treeview_jia;
		itemOpenDrawableRes = R.drawable.treeview_jian;
		itemFoldDrawable = getResources().getDrawable(itemFoldDrawableRes);
		itemOpenDrawable = getResources().getDrawable(itemOpenDrawableRes);
	}

	/**
	 * 设置item层级间隔,注意：单位dp
	 * 
	 * @param size
	 */
	public void setNodeLadder(float size) {
		itemPaddingLadder = size;
	}

	/**
	 * 设置item上下间隔,注意：单位dp
	 * 
	 * @param size
	 */
	public void setNodeTopBottomPadding(float size) {
		itemTopBottomPadding = size;
	}

	/**
	 * 设置节点文字大小,注意:单位dp
	 * 
	 * @param size
	 */
	public void setNodeTextSize(float size) {
		itemTextSize = size;
	}

	/**
	 * 设置节点文字颜色
	 * 
	 * @param color
	 */
	public void setNodeTextColor(int color) {
		itemTextColor = color;
	}

	/**
	 * 以assets下的xml文件构造树形结构，展示在控件上
	 * 
	 * @param fileName
	 *            文件名称
	 * @throws IOException
	 *             文件读取异常
	 */
	public void setAssetsDataSource(String fileName) throws IOException {
		// Throws IOException if the asset can't be opened; the finally block closes the stream
		// whether or not parsing succeeds.
		InputStream is = getResources().getAssets().open(fileName);
		try {
			TreeCreator treeCreator = new TreeCreator();
			root = treeCreator.createTreeByInputStream(is);
		} catch (DocumentException e) {
			// On a parse error root becomes null, the rows are cleared and the error is passed on
			// as an IOException.
			e.printStackTrace();
			root = null;
			mNodeList.clear();
			mTreeViewAdapter.notifyDataSetInvalidated();
			throw new IOException(e);
		} finally {
			is.close();
		}
		// Like refreshTreeView, this clears mNodeList first, so calling it again replaces the rows.
		mNodeList.clear();
		displayTreeView();
		// Mode is set after the rows are built; in LOCAL mode expand clicks never call the network
		// listener.
		mModel = Model.LOCAL;
	}

	/**
	 * 设置网络请求监听
	 * 
	 * @param listener
	 *            监听接口
	 */
	public void setNetRequestListener(NetRequestListener listener) {
		this.mNetRequestListener = listener;
		// onInitData runs at once, so the listener may call hanging from inside it; with no root
		// yet, that call builds one.
		mModel = Model.NET;
		mNetRequestListener.onInitData();
	}

	/**
	 * 设置节点点击监听
	 * 
	 * @param listener
	 *            监听接口
	 */
	public void setOnNodeClickListener(NodeClickListener listener) {
		this.mNodeClickListener = listener;
	}

	/**
	 * 父节点右边图标点击事件
	 * 
	 * @param listener
	 */
	public void setOnFatherRightImageClickListener(
			FatherRightImageClickListener listener) {
		this.mFatherRightImageClickListener = listener;
	}

	/**
	 * 挂接数据至具体父节点下 如果root不存在，则自动构建父节点ID""的树型结构
	 * 
	 * @param fatherId
	 *            父节点ID
	 * @param fatherName
	 *            父节点名称
	 * @param childrenIdNameLeafList
	 *            需挂接的子节点
	 */
	public void hanging(String fatherId, String fatherName,
			List<IdNameLeaf> childrenIdNameLeafList) {
		// A null list returns before refreshTreeView, so the rows stay as they were.
		if (childrenIdNameLeafList == null) {
			Log.e(tag, "挂接的数据为null");
			return;
		}
		// The first call creates an open root at depth 0 and ignores fatherId, so the given
		// children become the top-level rows.
		if (root == null) {
			root = new Node();
			root.setId("");
			root.setFoldState(FoldState.OPEN);
			hanging(root, childrenIdNameLeafList);
		} else {
			// Later calls look the parent up by id; if none matches, the private hanging logs and
			// attaches nothing, but the rows are still rebuilt.
			Node fatherNode = findNode(root, fatherId);
			hanging(fatherNode, childrenIdNameLeafList);
		}
		refreshTreeView();
	}

	/**
	 * 获得所有选中节点，叶子节点可选
	 * 
	 * @return 所有被选中的节点
	 */
	public ArrayList<Node> getSelectedNodeList() {
		// Breadth-first walk that returns nodes in level order. With no root the list is empty.
		ArrayList<Node> selectedNodeList = new ArrayList<Node>();
		if (root == null) {
			return selectedNodeList;
		}
		List<Node> queue = new LinkedList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node node = queue.get(0);
			queue.remove(0);
			// Row clicks only ever select leaves, so selections made through this view are leaves.
			if (SelectState.SELECTED.equals(node.getSelectState())) {
				selectedNodeList.add(node);
			}
			for (Node mNode : node.getChildren()) {
				queue.add(mNode);
			}
		}
		return selectedNodeList;
	}

	/**
	 * 将子节点集挂接到父节点下 前提：父节点的子节点集为空
	 * 
	 * @param fatherNode
	 *            父节点
	 * @param childrenIdNameLeafList
	 *            需挂接的子节点
	 */
	private void hanging(Node fatherNode, List<IdNameLeaf> childrenIdNameLeafList) {
		if (fatherNode == null) {
			Log.e(tag, "父节点为null");
			return;
		}
		// Children start folded and unselected, one level deeper than the parent, e.g. a parent at
		// depth 1 gives children depth 2.
		List<Node> children = new ArrayList<Node>();
		for (IdNameLeaf idnameleaf : childrenIdNameLeafList) {
			Node node = new Node();
			node.setId(idnameleaf.id);
			node.setName(idnameleaf.name);
			node.setType(idnameleaf.type);
			node.setFatherId(fatherNode.getId());
			node.setLayerIndex(fatherNode.getLayerIndex() + 1);
			if (idnameleaf.leaf) {
				node.setLeafFlg("yes");
			} else {
				node.setLeafFlg("no");
			}

			children.add(node);
		}
		// Children are attached only when the parent has none, so hanging the same parent twice
		// keeps the first set and drops the second.
		if (fatherNode.getChildren().isEmpty()) {
			fatherNode.setChildren(children);
		}
	}

	/**
	 * 查找树中某节点ID的节点对象
	 * 
	 * @param root
	 *            根节点
	 * @param id
	 *            需查找的节点ID
	 * @return 被查找到的节点或null(未找到)
	 */
	private Node findNode(Node root, String id) {
		// Breadth-first search; with duplicate ids the shallowest match, earliest in its level, is
		// returned.
		List<Node> queue = new LinkedList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node node = queue.get(0);
			queue.remove(0);
			if (node.getId().equals(id)) {
				return node;
			}
			for (Node mNode : node.getChildren()) {
				queue.add(mNode);
			}
		}
		return null;
	}

	/**
	 * 获得所有选中节点，仅限叶子节点
	 * 
	 * @return 所有被选中的节点
	 */
	@Deprecated
	public ArrayList<IdNameLeaf> getSelected() {
		// Same level-order walk as getSelectedNodeList, but copies each selected node into an
		// IdNameLeaf, passing empty child and type strings.
		ArrayList<IdNameLeaf> mIdNameLeafList = new ArrayList<IdNameLeaf>();
		List<Node> queue = new LinkedList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node node = queue.get(0);
			queue.remove(0);
			if (SelectState.SELECTED.equals(node.getSelectState())) {
				mIdNameLeafList.add(new IdNameLeaf(node.getId(), node.getName(),
						node.isLeaf(), "", ""));
			}
			for (Node mNode : node.getChildren()) {
				queue.add(mNode);
			}
		}
		return mIdNameLeafList;
	}

	/**
	 * Appends to mNodeList without clearing it, so callers clear first; a null root only logs.
	 */
	private void displayTreeView() {
		if (root == null) {
			Log.e(tag, "树控件构建失败，请检查数据源");
			return;
		}
		convertToNodeList(root);
		mTreeViewAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Full rebuild: clears the rows, flattens the tree again from the root, then tells the adapter
	 * to redraw.
	 */
	private void refreshTreeView() {
		mNodeList.clear();
		convertToNodeList(root);
		mTreeViewAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Pre-order walk that adds a node's children only when that node is open; each node is added
	 * by its parent's call. Example: an open root with open A (children A1, A2) and folded B
	 * (child B1) yields A, A1, A2, B.
	 */
	private void convertToNodeList(Node root) {
		List<Node> children = root.getChildren();
		if (children.isEmpty()) {
			return;
		}
		if (FoldState.FOLD.equals(root.getFoldState())) {
			return;
		}
		for (Node child : children) {
			mNodeList.add(child);
			convertToNodeList(child);
		}
	}

	/**
	 * Stored in each row's tag so a recycled row reuses its widget references.
	 */
	class ViewHolder {
		public LinearLayout mLinearLayout;
		public ImageView ivFold;
		public TextView tvName;
		public TextView tvName2;
		public ImageView person;
		public ImageView iv_call;
		public LinearLayout mPersonLayout;
		public LinearLayout mPartLayout;
	}

	class TreeViewItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes mNodeList, which matches the rows drawn since the last refresh.
			Node mNode = mNodeList.get(position);
			// Leaves toggle selection; branches toggle between folded and open.
			if (mNode.isLeaf()) {
				if (SelectState.SELECTED.equals(mNode.getSelectState())) {
					mNode.setSelectState(SelectState.UNSELECTED);
				} else {
					mNode.setSelectState(SelectState.SELECTED);
				}
			} else if (FoldState.FOLD.equals(mNode.getFoldState())) {
				mNode.setFoldState(FoldState.OPEN);
				// Opening a branch with no children in NET mode asks the listener for them. The
				// node is already marked open, so when the listener calls hanging, the new
				// children appear at once.
				if (Model.NET.equals(mModel) && mNode.getChildren().isEmpty()) {
					mNetRequestListener.onRequestNextLevel(mNode.getId(),
							mNode.getName());
				}
			} else {
				mNode.setFoldState(FoldState.FOLD);
			}

			// Called for every row click, leaf or branch, after the state has changed.
			if (mNodeClickListener != null) {
				mNodeClickListener.onNodeClick(mNode);
			}

			// Rebuild so that a fold change adds or removes the descendant rows.
			refreshTreeView();
		}
	}

	class TreeViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNodeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as id, so ids shift when rows above are opened or folded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Declared final so the click listeners created below report this row's node.
			final Node mNode = (Node) getItem(position);
			// Only a fresh row builds its widgets; a recycled row keeps its holder, so every
			// visibility, padding, text and listener below is set again on each bind to replace
			// the previous node's state.
			if (convertView == null) {
				ItemView mItemView = new ItemView();
				convertView = mItemView.mLinearLayout;
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.mLinearLayout = mItemView.mLinearLayout;
				mViewHolder.ivFold = mItemView.ivFold;
				mViewHolder.tvName = mItemView.tvName;
				mViewHolder.iv_call = mItemView.iv_call;
				mViewHolder.person = mItemView.person;
				mViewHolder.tvName2 = mItemView.tvName2;
				mViewHolder.mPartLayout = mItemView.mPartLayout;
				mViewHolder.mPersonLayout = mItemView.mPersonLayout;
				convertView.setTag(mViewHolder);
			}
			int itemTopBottomPadding_px = (int) ScreenUtils.dpToPx(getContext(),
					itemTopBottomPadding);
			// Indent grows with depth: with the default 23dp ladder, a depth-2 row gets about 46dp
			// of left padding, computed in pixels.
			int itemPaddingLadder_px = (int) ScreenUtils.dpToPx(getContext(),
					itemPaddingLadder);
			((ViewHolder) convertView.getTag()).mLinearLayout.setPadding(
					itemPaddingLadder_px * mNode.getLayerIndex(),
					itemTopBottomPadding_px, 0, itemTopBottomPadding_px);
			// Leaf rows hide the fold icon and show the person layout, with iv_call only when
			// mLeafNodeCheckBoxVisiable is set; branch rows show the fold icon and part layout and
			// never iv_call.
			if (mNode.isLeaf()) { // 叶子节点
				((ViewHolder) convertView.getTag()).ivFold.setVisibility(View.GONE);
				((ViewHolder) convertView.getTag()).mPersonLayout.setVisibility(View.VISIBLE);
				if (mLeafNodeCheckBoxVisiable) {
					((ViewHolder) convertView.getTag()).iv_call.setVisibility(View.VISIBLE);
				} else {
					((ViewHolder) convertView.getTag()).iv_call.setVisibility(View.GONE);
				}
				((ViewHolder) convertView.getTag()).mPartLayout.setVisibility(View.GONE);

			} else { // 非叶子节点
				((ViewHolder) convertView.getTag()).ivFold.setVisibility(View.VISIBLE);
				((ViewHolder) convertView.getTag()).mPersonLayout.setVisibility(View.GONE);
				((ViewHolder) convertView.getTag()).iv_call.setVisibility(View.GONE);
				((ViewHolder) convertView.getTag()).mPartLayout.setVisibility(View.VISIBLE);
				if (fatherRightImageVisiable) {// 如果显示父节点右边小电话
					((ViewHolder) convertView.getTag()).mPersonLayout.setVisibility(View.GONE);
					((ViewHolder) convertView.getTag()).iv_call.setVisibility(View.GONE);
					((ViewHolder) convertView.getTag()).mPartLayout.setVisibility(View.VISIBLE);
				} else {
					((ViewHolder) convertView.getTag()).iv_call.setVisibility(View.GONE);
					((ViewHolder) convertView.getTag()).mPersonLayout.setVisibility(View.GONE);
					((ViewHolder) convertView.getTag()).mPartLayout.setVisibility(View.VISIBLE);
				}

				// The icon reflects the node's fold state, using the Drawables loaded in the
				// constructor.
				if (FoldState.FOLD.equals(mNode.getFoldState())) {
					((ViewHolder) convertView.getTag()).ivFold
							.setBackgroundDrawable(itemFoldDrawable);
				} else {
					((ViewHolder) convertView.getTag()).ivFold
							.setBackgroundDrawable(itemOpenDrawable);
				}
			}

			((ViewHolder) convertView.getTag()).iv_call
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// iv_call clicks go to onFatherRightImageClick, while person and
							// mPersonLayout clicks go to onFatherItemClick; with no listener set,
							// each does nothing.
							if (mFatherRightImageClickListener != null) {
								mFatherRightImageClickListener
										.onFatherRightImageClick(mNode);
							}
						}
					});
			((ViewHolder) convertView.getTag()).person
					.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							if (mFatherRightImageClickListener != null) {
								mFatherRightImageClickListener
										.onFatherItemClick(mNode);
							}
						}
					});

			((ViewHolder) convertView.getTag()).mPersonLayout
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (mFatherRightImageClickListener != null) {
								mFatherRightImageClickListener
										.onFatherItemClick(mNode);
							}

						}
					});

			((ViewHolder) convertView.getTag()).tvName2.setText(mNode.getName());
			((ViewHolder) convertView.getTag()).tvName.setText(mNode.getName());

			return convertView;
		}
	}

	/**
	 * 动态构建item布局元素
	 */
	class ItemView {
		/**
		 * Row container: a horizontal LinearLayout holding the fold icon followed by the inflated
		 * item_dept_user layout, whose child views are looked up by id.
		 */
		public LinearLayout mLinearLayout = new LinearLayout(getContext());
		public ImageView ivFold;
		public TextView tvName;
		public TextView tvName2;
		public ImageView person;
		public ImageView iv_call;
		/**
		 * 人单位线
		 */
		public LinearLayout mPersonLayout;
		/**
		 * 无人单位线
		 */
		public LinearLayout mPartLayout;

		public ItemView() {
			// Uses the list's own LayoutParams type, since the row is a ListView child.
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			mLinearLayout.setLayoutParams(lp);
			mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLinearLayout.setBackgroundColor(Color.WHITE);

			ivFold = new ImageView(getContext());
			// Icon size is read only when a row is built, so setNodeDrawableSize affects rows
			// created later, not recycled ones.
			int ivSize = (int) ScreenUtils.dpToPx(getContext(),
					itemDrawableSize);
			LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
					ivSize, ivSize);
			ivFold.setLayoutParams(ivLp);
			mLinearLayout.addView(ivFold);

			LayoutInflater inflater = LayoutInflater.from(getContext());
			// With a null parent, the layout_ attributes on the inflated root are not applied.
			View person_layout = inflater.inflate(R.layout.item_dept_user,
					null);
			tvName = (TextView) person_layout
					.findViewById(R.id.tv_user_name);
			tvName2 = (TextView) person_layout
					.findViewById(R.id.tv_user_name2);
			mPersonLayout = (LinearLayout) person_layout
					.findViewById(R.id.personLayout);
			mPartLayout = (LinearLayout) person_layout
					.findViewById(R.id.partLayout);
			iv_call = (ImageView) person_layout.findViewById(R.id.iv_call);
			person = (ImageView) person_layout.findViewById(R.id.img);

			mLinearLayout.addView(person_layout);
			int pxVal = (int) ScreenUtils.dpToPx(getContext(), 45);
		}
	}
}
