package com.selsatec.android.widget;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.selsatec.epc.common.dto.IdName;

/**
 * 以DataRender为数据的下拉框适配器：显示名称，按id选中、取id.
 */
public class RenderedSpinnerAdapter extends ArrayAdapter<IdName>
{
	private final Spinner spinner;
	private final DataRender dataRender;

	public RenderedSpinnerAdapter(Spinner spinner, DataRender dataRender)
	{
		super(spinner.getContext(), android.R.layout.simple_spinner_item, dataRender.getIdNames());
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spinner = spinner;
		this.dataRender = dataRender;
	}

	/**
	 * 选中id为key的项，无此id时不变.
	 */
	public void setSelectedItem(Object key)
	{
		// The index is used as a spinner position, so dataRender.indexOf must follow the same
		// order as getIdNames, from which this adapter was built.
		int i = dataRender.indexOf(key);
		if(i >= 0)
			spinner.setSelection(i);
	}

	/**
	 * 当前选中项的id，未选中时返回null.
	 */
	public Object getSelectedKey()
	{
		Object item = spinner.getSelectedItem();
		// The cast holds only while this adapter is the one set on the spinner.
		return item == null ? null : ((IdName)item).getId();
	}
}
