/*
 * Builds a sectioned list from GoJiaoqu items. Items without data become plain title rows with a
 * name, description and section icon, while items with data become FoldingCell rows that hold a
 * nested list of their articles drawn by CellAdapter. getItemViewType chooses the row kind,
 * onCreateViewHolder picks the matching layout and holder, and onBindViewHolder fills it. Which
 * folding rows are open is kept in unfoldedIndexes by adapter position; a tap toggles the cell and
 * the set together, and each bind reapplies that state so rows scrolled back into view return as
 * the user left them.
 */
package cn.brilelix.statecouncil.ui.adapter.gojiaoqu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.data.model.GoJiaoqu;
import cn.brilelix.statecouncil.ui.activity.ArticleListActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.util.DensityUtil;

import com.ramotion.foldingcell.FoldingCell;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GoJiaoquAdapter extends BaseAdapter {
    /**
     * Positions of folding rows that are currently unfolded; bind reads it and openFold and
     * openUnfold change it.
     */
    private HashSet<Integer> unfoldedIndexes = new HashSet<>();

    protected enum ITEM_TYPE {
        TYPE_CELL_TITLE,
        TYPE_CELL,
    }

    public GoJiaoquAdapter(Context cxt, List mList) {
        super(cxt, mList);
    }

    @Override
    public int getItemViewType(int position) {
        GoJiaoqu goJiaoqu = (GoJiaoqu) mList.get(position);
        // A null data list marks a title row; any list, even an empty one, makes a folding row.
        // The enum ordinal is the view type, so 0 is a title and 1 is a cell.
        return goJiaoqu.getData() == null ? ITEM_TYPE.TYPE_CELL_TITLE.ordinal() : ITEM_TYPE.TYPE_CELL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.TYPE_CELL_TITLE.ordinal()) {
            return new ViewHolderUnFold(inflateViewLayout(parent, R.layout.cell_title_layout));
        } else {
            return new ViewHolderFold(inflateViewLayout(parent, R.layout.cell));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        final GoJiaoqu item = (GoJiaoqu) mList.get(position);
        if (viewHolder instanceof ViewHolderUnFold) {
            ViewHolderUnFold holderUnFold = (ViewHolderUnFold) viewHolder;
            holderUnFold.title.setText(item.getName());
            holderUnFold.titleDesc.setVisibility(View.VISIBLE);
            // Title rows must have non-null content, since it is trimmed here.
            holderUnFold.titleDesc.setText(item.getContent().trim());
            // Each of five known section names selects its own icon drawable; any other name sets
            // no icon in this bind.
            if ("郊区概况".equals(item.getName())) {
                ((ViewHolderUnFold) viewHolder).mIcon.setBackgroundResource(R.drawable.go_suburban_overview);
            } else if ("行政区划".equals(item.getName())) {
                ((ViewHolderUnFold) viewHolder).mIcon.setBackgroundResource(R.drawable.go_administrative_division);
            } else if ("自然地理".equals(item.getName())) {
                ((ViewHolderUnFold) viewHolder).mIcon.setBackgroundResource(R.drawable.go_physical_geography);
            } else if ("历史文化".equals(item.getName())) {
                ((ViewHolderUnFold) viewHolder).mIcon.setBackgroundResource(R.drawable.go_historical_culture);
            } else if ("经济发展".equals(item.getName())) {
                ((ViewHolderUnFold) viewHolder).mIcon.setBackgroundResource(R.drawable.go_economic_development);
            }
        } else if (viewHolder instanceof ViewHolderFold) {
            final ViewHolderFold holderFold = (ViewHolderFold) viewHolder;
            holderFold.title.setText(item.getName());
            holderFold.childTitle.setText(item.getName());
            List<Article> dataBeen = item.getData();
            if (dataBeen != null) {
                // The nested list is sized to fit every article at 83 dp per row so it does not
                // scroll inside the cell; for example 3 articles give 249 dp, converted to pixels.
                // Width -1 is MATCH_PARENT.
                final int cellHeight = DensityUtil.dip2px(cxt, 83);
                holderFold.childRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(-1, dataBeen.size() * cellHeight));
            }
            holderFold.childRecyclerView.setLayoutManager(new LinearLayoutManager(cxt));
            // A new CellAdapter is made on every bind for this item's articles and gets the same
            // item click listener as this adapter.
            CellAdapter cellAdapter = new CellAdapter(cxt, dataBeen);
            cellAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
            holderFold.childRecyclerView.setAdapter(cellAdapter);
            // Passing true skips the animation, so the cell appears directly in its stored state.
            if (unfoldedIndexes.contains(position)) {
                ((FoldingCell) holderFold.itemView).unfold(true);
            } else {
                ((FoldingCell) holderFold.itemView).fold(true);
            }
            // The tap animates the cell, since false does not skip the animation, and then flips
            // this position in unfoldedIndexes so the stored state matches the screen.
            holderFold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FoldingCell) v).toggle(false);
                    openToggle(position);
                }
            });
            // The more link opens ArticleListActivity_ for the whole section, passing its name,
            // URL and id.
            holderFold.cellChildMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", item.getName());
                    map.put("url", item.getUrl());
                    map.put("id", item.getId());
                    cxt.openActivity(ArticleListActivity_.class, map);
                }
            });
        }
    }

    /**
     * Flips the stored state: an open position is removed and a closed one is added, so two calls
     * leave the set as it was.
     */
    public void openToggle(int position) {
        if (unfoldedIndexes.contains(position)) {
            openFold(position);
        } else {
            openUnfold(position);
        }
    }

    public void openFold(int position) {
        // The int is boxed, so this removes that value from the set; removing a position that is
        // absent does nothing.
        unfoldedIndexes.remove(position);
    }

    public void openUnfold(int position) {
        unfoldedIndexes.add(position);
    }

    public class ViewHolderUnFold extends RecyclerView.ViewHolder {
        View titleView;
        ImageView mIcon;
        TextView title, titleDesc;

        public ViewHolderUnFold(View view) {
            super(view);
            titleView = view.findViewById(R.id.cell_title);
            mIcon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            titleDesc = (TextView) view.findViewById(R.id.title_to_desc);
        }
    }

    public class ViewHolderFold extends RecyclerView.ViewHolder {
        View titleView;
        TextView cellChildMore, title, childTitle;
        LinearLayout contentRoot;
        RecyclerView childRecyclerView;

        ViewHolderFold(View mView) {
            super(mView);
            titleView = mView.findViewById(R.id.cell_title);
            title = (TextView) mView.findViewById(R.id.title);
            contentRoot = (LinearLayout) mView.findViewById(R.id.content_root);
            childTitle = (TextView) mView.findViewById(R.id.cell_child_title);
            cellChildMore = (TextView) mView.findViewById(R.id.cell_child_more);
            childRecyclerView = (RecyclerView) mView.findViewById(R.id.cell_child_data);
        }
    }
}
