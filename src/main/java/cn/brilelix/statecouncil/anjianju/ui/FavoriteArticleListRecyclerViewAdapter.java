/*
 * Shows favorite articles in favorite_item rows: the title, the article date up to its first
 * space, the time the item was saved, and an image when one is given. A delete button on each row
 * passes the item to the owning FavoritesListFragment. Only when the fragment reports success is
 * the item removed from mValues, the list redrawn, and the fragment's no-data view shown once
 * nothing is left. mValues is the list the caller passed in, so removals are seen by the caller
 * too.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.App;
import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Favorite;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Favorite}.
 */
public class FavoriteArticleListRecyclerViewAdapter extends RecyclerView.Adapter<FavoriteArticleListRecyclerViewAdapter.ViewHolder> {

    private static final String TAG =FavoriteArticleListRecyclerViewAdapter.class.getCanonicalName();

    FavoritesListFragment mFragment;

    int type;
    List<Favorite> mValues;
    private final OnListFragmentInteractionListener mListener;

    public FavoriteArticleListRecyclerViewAdapter(FavoritesListFragment fragment,int itemsType, List<Favorite> items, OnListFragmentInteractionListener listener) {
        type =itemsType;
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
        // Keeps the bound item on the holder so the row's data can be reached from the holder
        // later.
        holder.mItem = mValues.get(position);

        holder.mIdView.setText(mValues.get(position).getTitle());

        // An empty or missing date shows as blank. Otherwise only the text before the first space
        // is shown.
        holder.mTimeView.setText(!TextUtils.isEmpty(mValues.get(position).getDate()) ? mValues.get(position).getDate().split(" ")[0] : "");
        // getFavoriteTime() is read as a millisecond timestamp and formatted after the store_time
        // label.
        holder.mfavoriteTimeView.setText(mFragment.getString(R.string.store_time)+timestampToDate(mValues.get(position).getFavoriteTime()));
        try {

            String img = mValues.get(position).getImg();

            if (img != null && !img.isEmpty()) {
                // A path not starting with "http:" is taken as relative and prefixed with the
                // site's base address.
                if (!img.startsWith("http:")) {
                    img = "http://www.safety-portal.example/" + img;
                }
                holder.mIcon.setVisibility(View.VISIBLE);
                // The icon stays visible but its image is only loaded when the image setting is 0
                // or the network type is "WIFI".
                if (PrefUtil.getInstance(mFragment.getContext()).getIsShowImg() == 0
                        || "WIFI".equals(NetInfo.getNetworkType(mFragment.getContext()))) {
                    Uri imgUri = Uri.parse(img);
                    holder.mIcon.setImageURI(imgUri);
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

                    // The click uses the position captured when this row was bound.
                    boolean suc = mFragment.deleteFavorites(mValues.get(position));
                    if (suc) {
                        mValues.remove(position);
                        notifyDataSetChanged();
                        if (mValues.size() == 0) {
                            mFragment.updateNoDataView(View.VISIBLE);
                        }
                    } else {
                        App.toastor.showSingleLongToast(mFragment.getContext().getString(R.string.store_delete_fail));
                    }

            }
        });



    }



    @Override
    public int getItemCount() {
        return mValues.size();
    }

    private  String  timestampToDate(long beginDate) {

        // A new formatter on each call, using the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //毫秒级别的时间戳转换成时间
       String sd = sdf.format(new Date(beginDate));

        return sd;

    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mIdView;
        public final TextView mTimeView;
        public final ImageView mDeleteView;
        public final TextView mfavoriteTimeView;
        public final SimpleDraweeView mIcon;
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
            // Adds the favorite-time text so holders can be told apart in logs.
            return super.toString() + " '" + mfavoriteTimeView.getText() + "'";
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Favorite item,int position);
    }
}
