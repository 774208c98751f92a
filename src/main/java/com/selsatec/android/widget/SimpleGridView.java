package com.selsatec.android.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 网格菜单：由布局中的GridView显示一组带文字、图标的项，点击某项时执行该项的动作.
 */
public class SimpleGridView extends LinearLayout
{
	private final GridView gridview;
	private final DefaultListAdapter gridViewAdapter;

	/**
	 * @param context 所在界面
	 * @param layoutResId 含GridView的布局
	 * @param gridViewId 布局中GridView的id
	 * @param itemLayoutResId 网格项的布局
	 * @param itemTextViewId 网格项中文字TextView的id
	 * @param itemImageViewId 网格项中图标ImageView的id
	 * @param listDatas 网格项数据
	 */
	public SimpleGridView(Activity context, int layoutResId, int gridViewId, int itemLayoutResId
			, int itemTextViewId, int itemImageViewId, ArrayList<DefaultElementDTO> listDatas)
	{
		super(context);
		setOrientation(VERTICAL);
		// Attaching to this view lets findViewById below find the grid inside the inflated layout.
		LayoutInflater.from(context).inflate(layoutResId, this, true);
		this.gridview = (GridView)findViewById(gridViewId);
		// This overridable method runs inside the constructor, so a subclass's own fields are not
		// yet initialized when it is called.
		this.gridViewAdapter = createListAdapter(context, itemLayoutResId, itemTextViewId, itemImageViewId, listDatas);
		this.gridview.setAdapter(gridViewAdapter);
		this.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				DefaultElementDTO e = gridViewAdapter.getItem(position);
				// Items without an action are ignored. The action receives its own ident object.
				if(e != null && e.getAction() != null)
					e.getAction().actionPerformed(e.get__ident__());
			}
		});
	}

	/**
	 * 创建网格的适配器，子类可重写以定制网格项.
	 */
	protected DefaultListAdapter createListAdapter(Activity context, int maingridviewitem_layout_res_id
			, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id
			, ArrayList<DefaultElementDTO> listDatas)
	{
		DefaultListAdapter adapter = new DefaultListAdapter(context, maingridviewitem_layout_res_id
				, maingridviewitem_text_view_id, maingridviewitem_image_view_id);
		adapter.setListData(listDatas);
		return adapter;
	}

	public GridView getGridview()
	{
		return gridview;
	}

	public DefaultListAdapter getGridViewAdapter()
	{
		return gridViewAdapter;
	}

	/**
	 * 网格项的点击动作，带一个标识对象（点击时作为actionPerformed的参数）.
	 */
	public static abstract class DefaultItemAction implements Action
	{
		/**
		 * Fixed at construction; every click on items sharing this action passes the same object.
		 */
		private final Object ident;

		public DefaultItemAction(Object ident)
		{
			this.ident = ident;
		}

		public Object get__ident__()
		{
			return ident;
		}
	}

	/**
	 * 网格项数据：动作、文字、图标.
	 */
	public static class DefaultElementDTO
	{
		private final DefaultItemAction action;
		private final String text;
		private final Drawable icon;

		public DefaultElementDTO(DefaultItemAction action, String text, Drawable icon)
		{
			this.action = action;
			this.text = text;
			this.icon = icon;
		}

		public DefaultItemAction getAction()
		{
			return action;
		}

		public String getText()
		{
			return text;
		}

		public Drawable getIcon()
		{
			return icon;
		}

		/** 本项动作的标识对象 */
		public Object get__ident__()
		{
			// Null when the item has no action.
			return action == null ? null : action.get__ident__();
		}
	}

	/**
	 * 默认的网格适配器：网格项显示文字和图标.
	 */
	public static class DefaultListAdapter extends AListAdapter2<DefaultElementDTO>
	{
		protected int maingridviewitem_text_view_id;
		protected int maingridviewitem_image_view_id;

		public DefaultListAdapter(Activity context, int maingridviewitem_layout_res_id
				, int maingridviewitem_text_view_id, int maingridviewitem_image_view_id)
		{
			super(context, maingridviewitem_layout_res_id);
			this.maingridviewitem_text_view_id = maingridviewitem_text_view_id;
			this.maingridviewitem_image_view_id = maingridviewitem_image_view_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled cells are rebound fully below, so they never keep an earlier item's text or
			// icon. A null icon clears the image.
			if(convertView == null)
				convertView = layoutInflater.inflate(itemResId, parent, false);
			DefaultElementDTO rowData = listData.get(position);
			TextView viewText = (TextView)convertView.findViewById(maingridviewitem_text_view_id);
			ImageView viewImage = (ImageView)convertView.findViewById(maingridviewitem_image_view_id);
			// The item layout may lack either id; a missing view is simply skipped.
			if(viewText != null)
				viewText.setText(rowData.getText());
			if(viewImage != null)
				viewImage.setImageDrawable(rowData.getIcon());
			return convertView;
		}
	}
}
