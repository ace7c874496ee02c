/*
 * Displays a mixed list of ServiceCat and Article items and forwards taps to a listener as plain
 * objects. The view type comes from each element's class and, for articles, from whether an image
 * path is set. Category rows get a shortened title and a cycling color strip. Article rows get
 * their title, the part of the date before its first space, and an image that loads only under the
 * show-image preference or on WIFI.
 */
package cn.brilelix.statecouncil.anjianju.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.model.ServiceCat;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display {@link ServiceCat} and {@link Article} items and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class ServiceListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each element must be a ServiceCat or an Article; anything else fails the Article cast in
     * getItemViewType.
     */
    List<?> mValues;
    private final OnListFragmentInteractionListener mListener;
    Context mContext;
    //辅助Item的颜色
    int[] colorRess={R.color.service_item_six_color1,R.color.service_item_six_color2,
            R.color.service_item_six_color3,R.color.service_item_six_color4,
            R.color.service_item_six_color5,R.color.service_item_six_color6};

    /**
     * The context is used only for the preference and network-type checks that decide whether
     * images load.
     */
    public ServiceListRecyclerViewAdapter(Context context,List<?> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext=context;
    }

    /**
     * Maps the three view types to layouts; ITEM2 and ITEM3 both use ViewHolderArticle, with and
     * without an image layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_subcat_item, parent, false);
            viewHolder=new MyViewHolder(view);
        }else if(viewType == ITEM_TYPE.ITEM2.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            viewHolder=new ViewHolderArticle(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            viewHolder=new ViewHolderArticle(view);
        }
        return viewHolder;
    }

    /**
     * Returns enum ordinals: 0 for a ServiceCat, 1 for an Article with a non-empty img, 2 for one
     * without.
     */
    @Override
    public int getItemViewType(int position) {
        if(mValues.get(position) instanceof ServiceCat){
            return ITEM_TYPE.ITEM1.ordinal();
        }else{
            Article article=(Article) mValues.get(position);
            String img = article.getImg();
            return (!TextUtils.isEmpty(img))?ITEM_TYPE.ITEM2.ordinal():ITEM_TYPE.ITEM3.ordinal();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof  MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            viewHolder.mItem = (ServiceCat) mValues.get(position);
            String name = viewHolder.mItem.getTitle();
            // A 10-character title shows its first 8 characters followed by "..."; titles of 8 or
            // fewer are shown whole.
            if (name.length() > 8) {
                name = name.substring(0, 8) + "...";
            }
            viewHolder.mName.setText(name);

            // Cycles through the six colors by position, e.g. position 7 uses index 1, the second
            // color.
            viewHolder.colorView.setBackgroundResource(colorRess[position%6]);

            // The listener reads viewHolder.mItem when tapped, so a recycled holder reports the
            // item it was last bound to.
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(viewHolder.mItem);
                    }
                }
            });
        }else{
            final ViewHolderArticle viewHolder = (ViewHolderArticle) holder;
            viewHolder.mItem = (Article) mValues.get(position);

            viewHolder.mTitleView.setText(viewHolder.mItem.getTitle());


            // Keeps only the text before the first space of the date; an empty date shows nothing.
            viewHolder.mDateView.setText(!TextUtils.isEmpty(viewHolder.mItem.getDate())?viewHolder.mItem.getDate().split(" ")[0]:"");

            String img = viewHolder.mItem.getImg();
            // With no image path the icon is left untouched; such rows use the non-image layout.
            if (img != null && !img.isEmpty())
            {
                // A path not starting with "http:" is treated as relative and prefixed with the
                // portal host.
                if (!img.startsWith("http:"))
                {
                    img = "http://www.service-portal.example/" + img;
                }
                //PrefUtil.getInstance(mContext).getIsShowImg()==0表示正常模式
                    if (PrefUtil.getInstance(mContext).getIsShowImg()==0||"WIFI".equals(NetInfo.getNetworkType(mContext))) {
                        // Reached when the show-image preference is 0 or the network type is WIFI;
                        // otherwise the icon is cleared so a recycled holder shows no old picture.
                        Uri imgUri = Uri.parse(img);
                        viewHolder.mIcon.setImageURI(imgUri);
                    } else {
                        viewHolder.mIcon.setImageURI((Uri) null);
                    }
            }

            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(viewHolder.mItem);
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
     * item is the ServiceCat or Article bound to the tapped row.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Object item);
    }

    /**
     * Holder for category rows: the title text and the color strip.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mName;
        public ServiceCat mItem;

        public View colorView;

        public MyViewHolder(View view) {
            super(view);
            mView = view;
            colorView=view.findViewById(R.id.service_subcat_item_color);
            mName = (TextView) view.findViewById(R.id.service_subcat_item_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText() + "'";
        }

    }

    /**
     * Ordinals serve as the view-type ints, so the order of these constants matters.
     */
    public enum ITEM_TYPE{
        ITEM1,ITEM2,ITEM3
    }
   /**
    * Holder for article rows in both article layouts; the title is read from the view with id "id"
    * and the date from "content".
    */
   public class ViewHolderArticle extends RecyclerView.ViewHolder {
        public final View mView;
       public final TextView mTitleView;
        public final TextView mDateView;
        public final SimpleDraweeView mIcon;
        public Article mItem;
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
}
