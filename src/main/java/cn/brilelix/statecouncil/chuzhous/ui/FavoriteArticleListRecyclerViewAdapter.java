/*
 * Binds a list of Favorite items to favorite_item rows, each showing title, day, saved time, an
 * optional thumbnail and a delete icon. Deleting calls back into the owning FavoritesListFragment,
 * removes the item from the shared list and rebinds everything. When the list becomes empty, it
 * shows the fragment's no-data view. Thumbnails are loaded according to the user's show-image
 * setting and the network type.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Favorite;
import cn.brilelix.statecouncil.chuzhous.utils.NetInfo;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Favorite}
 */
public class FavoriteArticleListRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteArticleListRecyclerViewAdapter.ViewHolder> {

    private static final String TAG = FavoriteArticleListRecyclerViewAdapter.class.getCanonicalName();
    private final OnListFragmentInteractionListener mListener;
    int type;
    /**
     * List shared with the caller; a delete removes the item from it directly.
     */
    List<Favorite> mValues;
    FavoritesListFragment mFragment;

    public FavoriteArticleListRecyclerViewAdapter(FavoritesListFragment fragment, int itemsType, List<Favorite> items, OnListFragmentInteractionListener listener) {
        type = itemsType;
        mValues = items;
        mListener = listener;
        mFragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getTitle());
        // Keeps only the text before the first space, which is the day part of a "day time"
        // string.
        holder.mTimeView.setText(mValues.get(position).getDate().split(" ")[0]);
        // The saved time is a millisecond timestamp, formatted by timestampToDate.
        holder.mfavoriteTimeView.setText(mFragment.getString(R.string.store_time)
                + timestampToDate(mValues.get(position).getFavoriteTime()));
        try {
            String img = mValues.get(position).getImg();
            if (img != null && !img.isEmpty()) {
                // Image paths that don't start with "http:" get the site prefix added.
                if (!img.startsWith("http:")) {
                    img = "http://www.portal.example" + img;
                }
                holder.mIcon.setVisibility(View.VISIBLE);
                // The image loads when the setting is 0 or the network type is "WIFI"; otherwise
                // the icon stays visible but empty.
                if (PrefUtil.getInstance(mFragment.getContext()).getIsShowImg() == 0
                        || "WIFI".equals(NetInfo.getNetworkType(mFragment.getContext()))) {
                    Uri imgUri = Uri.parse(img);
                    holder.mIcon.setImageURI(imgUri);
                } else {
                    holder.mIcon.setImageURI((Uri) null);
                }
            } else {
                holder.mIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position this row was bound with; notifyDataSetChanged then
                // rebinds every row, so each listener gets the row's new position.
                mFragment.deleteFavorites(mValues.get(position));
                mValues.remove(position);
                notifyDataSetChanged();
                if (mValues.size() == 0) {
                    mFragment.updateNoDataView(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mTimeView;
        public final TextView mfavoriteTimeView;
        public final ImageView mDeleteView;
        public Favorite mItem;
        public final SimpleDraweeView mIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.title);
            mTimeView = (TextView) view.findViewById(R.id.time);
            mDeleteView = (ImageView) view.findViewById(R.id.favorite_delete);
            mfavoriteTimeView = (TextView) view.findViewById(R.id.favorite_time);
            mIcon = (SimpleDraweeView) view.findViewById(R.id.icon);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mfavoriteTimeView.getText() + "'";
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone, using
     * a new formatter on each call.
     */
    private String timestampToDate(long beginDate){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(beginDate));   // 时间戳转换成时间
        return sd;
    }

    /**
     * Callback for the host, passing the chosen favorite and the list type.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Favorite item, int type);
    }

}
