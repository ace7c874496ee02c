/*
 * Supplies spinner labels for message types, one class name per entry.
 */
package cn.brilelix.statecouncil.ui.adapter.interaction;

import android.content.Context;

import cn.brilelix.statecouncil.data.model.MsgClassCodeType;
import cn.brilelix.statecouncil.ui.adapter.base.BaseSpinnerAdapter;

import java.util.List;

/**
 * 留言类型Spinner的Adapter
 */
public class MsgTypeSpinnerAdapter extends BaseSpinnerAdapter {

	public MsgTypeSpinnerAdapter(Context mcxt, List<MsgClassCodeType> list) {
		super(mcxt, list);
	}
	
	@Override
	protected void setHolderView(int position, ViewHolder holder) {
		MsgClassCodeType type = (MsgClassCodeType)mList.get(position);
		// Each element of mList must be a MsgClassCodeType; its class name becomes the row title.
		holder.getTitle().setText(type.getClassName());
	}
}
