/*
 * Renders the selected-category tabs from the static RootCategory.selectedCategoryList and
 * switches between a browse mode and a delete/reorder mode through isShowDelete. In browse mode a
 * tap on a row reports its position through onTabSkip. In delete mode every row but the first
 * shows a delete button that moves the item to RootCategory.unselectedCategoryList, saves
 * setChecked as false, and calls onTabInteraction. Drag moves work only in delete mode, never
 * touch position 0, and reorder the same static list before calling onMoveListtener.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.ui.activity.MainActivity;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.adapter.helper.ItemTouchHelperViewHolder;
import cn.brilelix.statecouncil.ui.fragment.home.TagListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目订阅上方的
 */
public class TabListTopAdapter extends BaseAdapter {

	private MainActivity mActivity;
	//监听
	private TagListFragment.OnTabsInteractionListener mListener;
	//是否显示删除按钮;
	private boolean isShowDelete;

	public TabListTopAdapter(Context context, List list, TagListFragment.OnTabsInteractionListener mListener) {
		super(context, list);
		this.mListener = mListener;
		// The context must be a MainActivity, or this cast throws; the activity supplies
		// getRootCategoryServer for the delete action.
		this.mActivity = (MainActivity) context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_taglist));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		// Rows come from the shared static list, so removals and moves made here change what every
		// other reader of that list sees.
		final RootCategory mItem = RootCategory.selectedCategoryList.get(position);
		if (isShowDelete) {
			//第一个栏目不可删除，不显示删除按钮
			viewHolder.delete.setVisibility(View.VISIBLE);
			// Visibility is set to VISIBLE first and then hidden for row 0, because a recycled
			// holder may carry either state.
			if (position == 0) {
				viewHolder.delete.setVisibility(View.GONE);
			}
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removed by item: after a drag the row's bound position is stale until it is
					// bound again.
					RootCategory.selectedCategoryList.remove(mItem);
					// The removed item goes to the end of the unselected list, and its id is sent
					// to updateRootCategory with setChecked set to false.
					RootCategory.unselectedCategoryList.add(mItem);
					Map<String, Object> map = new HashMap<>();
					map.put("id", mItem.getId());
					mActivity.getRootCategoryServer().updateRootCategory("setChecked", false, boolean.class, map);
					mListener.onTabInteraction();
				}
			});
			// In delete mode the row itself is made non-clickable, so taps reach only the delete
			// button.
			viewHolder.itemView.setClickable(false);
		} else {
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.itemView.setClickable(true);
			//跳转到对应的子菜单
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The position is captured when the row is bound, so it is the index the row
					// had at its last bind.
					mListener.onTabSkip(position);
				}
			});
		}
		viewHolder.name.setText(mItem.getName());
	}


	/**
	 * Only onBindViewHolder and onItemMove read this flag, so rows already on screen keep their
	 * old look until they are bound again.
	 */
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// For example, with five tabs in delete mode, moving from 3 to 1 removes index 3 and
		// inserts it at 1, then returns true; any move from or to 0 returns false.
		if ((fromPosition != 0) && (toPosition != 0) && isShowDelete) {
			RootCategory.selectedCategoryList.add(toPosition, RootCategory.selectedCategoryList.remove(fromPosition));
			notifyItemMoved(fromPosition, toPosition);
			mListener.onMoveListtener();
			return true;
		} else {
			return false;
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
		TextView name;
		ImageView delete;

		public ViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.name);
			delete = (ImageView) itemView.findViewById(R.id.delete);
		}

		@Override
		public void onItemSelected() {
			// Drag highlight; onItemClear sets colour 0, which is fully transparent.
			itemView.setBackgroundResource(R.color.colorTransWhite);
		}

		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(0);
		}
	}
}
