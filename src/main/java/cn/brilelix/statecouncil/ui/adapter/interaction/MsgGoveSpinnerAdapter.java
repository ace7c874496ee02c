/*
 * Supplies spinner labels for government units, choosing a unit name or a user name according to
 * recType.
 */
package cn.brilelix.statecouncil.ui.adapter.interaction;

import android.content.Context;

import cn.brilelix.statecouncil.data.model.MsgGovernmentUnit;
import cn.brilelix.statecouncil.ui.adapter.base.BaseSpinnerAdapter;

import java.util.List;

public class MsgGoveSpinnerAdapter extends BaseSpinnerAdapter {
	
	public MsgGoveSpinnerAdapter(Context cxt, List<MsgGovernmentUnit> mList) {
		super(cxt, mList);
	}
	
	@Override
	protected void setHolderView(int position, ViewHolder holder) {
		MsgGovernmentUnit msgGovernmentUnit = (MsgGovernmentUnit)mList.get(position);
		// recType 0 shows the unit name and 1 the user name; any other value leaves the title text
		// untouched.
		if (msgGovernmentUnit.getRecType() == 0) {
			holder.getTitle().setText(msgGovernmentUnit.getRecUnitName());
		} else if (1 == msgGovernmentUnit.getRecType()){
			holder.getTitle().setText(msgGovernmentUnit.getRecUserName());
		}
	}
}
