/*
 * Binds Favorite items to favorite_item rows that show a title, a date, the time the item was
 * saved and an optional image, and lets each row remove its item. A delete click tells
 * FavoritesListFragment to delete the favorite, removes it from mValues and redraws the list. Once
 * the list is empty, the adapter asks the fragment to show its no-data view. Whether a row's image
 * loads depends on a stored preference and the current network type.
 */
package cn.brilelix.statecouncil.ui;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.model.Favorite;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.utils.PrefUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Favorite} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class FavoriteArticleListRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteArticleListRecyclerViewAdapter.ViewHolder> {


    private static final String TAG = FavoriteArticleListRecyclerViewAdapter.class.getCanonicalName();
    List<Favorite> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Stored from the constructor and also declared as a parameter of the listener callback.
     */
    int type;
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
        // Keeps the text before the first space of the stored date; a value without a space is
        // shown whole.
        holder.mTimeView.setText(mValues.get(position).getDate().split(" ")[0]);
        // The saved time is read as milliseconds since the epoch and formatted in the device's
        // time zone.
        holder.mfavoriteTimeView.setText(mFragment.getString(R.string.store_time) + timestampToDate(mValues.get(position).getFavoriteTime()));
        try {
            String img = mValues.get(position).getImg();
            if (img != null && !img.isEmpty()) {
                // relative image paths are resolved against the site host
                if (!img.startsWith("http:") && !img.startsWith("https:"))
                    img = "http://cms-demo.example" + img;
                holder.mIcon.setVisibility(View.VISIBLE);
                // The image loads when getIsShowImg returns 0 or the network type is "WIFI";
                // otherwise the image view stays visible but is cleared, so a reused row shows no
                // old picture.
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
                // The fragment receives the item before it leaves mValues; notifyDataSetChanged
                // then rebinds every row, and each row's listener picks up its new position.
                mFragment.deleteFavorites(mValues.get(position));
                mValues.remove(position);
                notifyDataSetChanged();
                if (mValues.size() == 0)
                    mFragment.updateNoDataView(View.VISIBLE);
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
        public final TextView mfavoriteTimeView;//收藏时间
        public final ImageView mDeleteView;//取消收藏
        public final SimpleDraweeView mIcon;//图
        public Favorite mItem;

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

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Favorite item, int type);
    }

    /**
     * A new formatter is built on each call, and the result keeps date and time to the second.
     */
    private String timestampToDate(long beginDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(beginDate));
        return sd;
    }

}
