/*
 * Adapts a list that mixes ServiceCat and Article items to three row layouts. getItemViewType
 * picks ITEM1 for a ServiceCat, ITEM2 for an Article with an image URL and ITEM3 for one without.
 * onCreateViewHolder inflates the layout that matches that ordinal. onBindViewHolder fills the
 * holder and forwards a tap on the row to the listener, passing the bound item as an Object.
 * Article images load only when the show-image preference is 0 or the network type is WIFI.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.model.ServiceCat;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ServiceCat} or an {@link Article} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class ServiceListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {



    /**
     * Only the ordinals are used: getItemViewType returns them as view types and
     * onCreateViewHolder compares against them, so both sides stay consistent if the order
     * changes.
     */
    public static enum ITEM_TYPE {
        ITEM1,
        ITEM2,
        ITEM3
    }



    /**
     * Any element that is not a ServiceCat is cast to Article in getItemViewType and
     * onBindViewHolder, so the list may hold only these two types.
     */
    List<?> mValues;
    private final OnListFragmentInteractionListener mListener;
    Context mContext;


    /**
     * Cycled by position % 6, so position 7 gets service_item_six_color2.
     */
    int[] colorRess = new int[] {R.color.service_item_six_color1,
            R.color.service_item_six_color2,
            R.color.service_item_six_color3,
            R.color.service_item_six_color4,
            R.color.service_item_six_color5,
            R.color.service_item_six_color6};

    public ServiceListRecyclerViewAdapter(Context context, List<?> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // ITEM2 and ITEM3 both use ViewHolderArticle and differ only in the inflated layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_subcat_item, parent, false);
            viewHolder = new MyViewHolder(view);
        }else if (viewType == ITEM_TYPE.ITEM2.ordinal()){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            viewHolder = new ViewHolderArticle(view);
        }else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            viewHolder = new ViewHolderArticle(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        ITEM_TYPE rValue;
        if (mValues.get(position) instanceof ServiceCat) {
            rValue = ITEM_TYPE.ITEM1;
        }
        else {
            String imgUrl = ((Article) mValues.get(position)).getImg();
            // A null or empty image URL picks the layout without an image.
            rValue = !TextUtils.isEmpty(imgUrl) ? ITEM_TYPE.ITEM2 : ITEM_TYPE.ITEM3;
        }

        return rValue.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class follows from the view type, so this check routes ServiceCat rows and
        // Article rows.
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.mItem = (ServiceCat) mValues.get(position);


            String title = holder.mItem.getTitle();
            // Titles longer than 8 chars keep their first 8 plus "...", so a 10-char title is
            // shown as 11 chars.
            if (title.length() > 8) {
                title = title.substring(0, 8) + "...";
            }

            holder.mName.setText(title);
            holder.colorView.setBackgroundResource(colorRess[position % 6]);

            // A new listener is set on every bind and reads holder.mItem when clicked, so a
            // recycled holder reports the item it currently shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }else {
            final ViewHolderArticle holder = (ViewHolderArticle) viewHolder;

            holder.mItem = (Article) mValues.get(position);
            holder.mTitleView.setText(holder.mItem.getTitle());

            // Keeps only the text before the first space, so a date followed by a time shows just
            // the date; an empty or null date shows "".
            String date = TextUtils.isEmpty(holder.mItem.getDate()) ? "" : holder.mItem.getDate().split(" ")[0];
            holder.mDateView.setText(date);

            String imgUrl = holder.mItem.getImg();
            // With a null or empty URL, mIcon is not touched here.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                // relative image paths are served from the site root
                if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    imgUrl = "http://img.example" + imgUrl;
                }

                // Images load when the preference value is 0 or the network is WIFI. Otherwise the
                // image is cleared.
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0
                        || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri uri = Uri.parse(imgUrl);
                    holder.mIcon.setImageURI(uri);
                } else {
                    // A null URI clears the image when images are turned off on a non-WIFI
                    // network.
                    holder.mIcon.setImageURI((Uri) null);
                }
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Binds an Article row; the title goes into the view with id "id" and the date into the one
     * with id "content".
     */
    public class ViewHolderArticle extends RecyclerView.ViewHolder {
        public Article mItem;
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDateView;
        public final SimpleDraweeView mIcon;
        public final RelativeLayout mContentRoot;
        public final TintView spaceLine;

        public ViewHolderArticle(View view) {
            super(view);

            mView = view;
            mTitleView = (TextView) view.findViewById(R.id.id);
            mDateView = (TextView) view.findViewById(R.id.content);
            mIcon = (SimpleDraweeView) view.findViewById(R.id.icon);
            mContentRoot = (RelativeLayout) view.findViewById(R.id.content_root);
            spaceLine = (TintView) view.findViewById(R.id.space_line);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mDateView.getText() + "'";
        }
    }

    /**
     * Binds a ServiceCat row: a colour strip and a name that may be shortened.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ServiceCat mItem;
        public View mView;
        public View colorView;
        public TextView mName;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            colorView = view.findViewById(R.id.service_subcat_item_color);
            mName = (TextView) view.findViewById(R.id.service_subcat_item_name);


        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText() + "'";
        }
    }

    /**
     * Takes Object so one callback serves both item kinds; the implementer must check which type
     * it got.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Object item);
    }
}
