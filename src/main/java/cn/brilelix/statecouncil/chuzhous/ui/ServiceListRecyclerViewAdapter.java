/*
 * Adapter for a mixed list whose elements are either ServiceCat or Article objects.
 * getItemViewType picks one of three view types from the element's class and, for articles,
 * whether an image path is set. onCreateViewHolder turns that type into a layout and holder, and
 * onBindViewHolder fills the holder according to its class. Every click passes the bound element
 * to the listener as a plain Object, and the listener decides what to open.
 */
package cn.brilelix.statecouncil.chuzhous.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.model.ServiceCat;
import cn.brilelix.statecouncil.chuzhous.utils.NetInfo;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ServiceCat} or an {@link Article} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class ServiceListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as RecyclerView view types: 0 for categories, 1 for articles with an
     * image, 2 for articles without one.
     */
    public enum ITEM_TYPE{
        ITEM1,ITEM2,ITEM3
    }

    /**
     * Category tiles cycle through these six colours by position, so position 7 takes 7 % 6 = 1,
     * the second colour.
     */
    int[] colorRess = {
            R.color.service_item_six_color1,
            R.color.service_item_six_color2,
            R.color.service_item_six_color3,
            R.color.service_item_six_color4,
            R.color.service_item_six_color5,
            R.color.service_item_six_color6
    };

    /**
     * Any element that is not a ServiceCat is cast to Article, so the list must hold only these
     * two types.
     */
    List<?> mValues;
    Context mContext;
    private final OnListFragmentInteractionListener mListener;

    public ServiceListRecyclerViewAdapter(Context context,List<?> items,  OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 and 2 differ only in layout; both bind through ViewHolderArticle.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_subcat_item, parent, false);
            holder = new MyViewHolder(view);
        }else if (viewType == ITEM_TYPE.ITEM2.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            holder = new ViewHolderArticle(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            holder = new ViewHolderArticle(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (mValues.get(position) instanceof ServiceCat){
            type = ITEM_TYPE.ITEM1.ordinal();
        }else{
            String img = ((Article) mValues.get(position)).getImg();
            // An empty or null image path picks the layout without an image.
            if (!TextUtils.isEmpty(img)){
                type = ITEM_TYPE.ITEM2.ordinal();
            }else{
                type =ITEM_TYPE.ITEM3.ordinal();
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder){
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            holder.mItem = (ServiceCat) mValues.get(position);
            String title = holder.mItem.getTitle();
            // Titles over 8 characters are cut: a 10-character title shows its first 8 characters
            // followed by "...".
            if (title.length()>8){
                title = title.substring(0,8)+"...";
            }
            holder.mName.setText(title);
            holder.colorView.setBackgroundResource(colorRess[position % 6]);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the listener that an item has been selected.
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });
        }else{
            final ViewHolderArticle holder = (ViewHolderArticle) viewHolder;
            holder.mItem = (Article) mValues.get(position);
            holder.mTitleView.setText(holder.mItem.getTitle());
            // Only the text before the first space of the date is shown, and an empty date shows
            // nothing.
            holder.mDateView.setText(!TextUtils.isEmpty(holder.mItem.getDate()) ? holder.mItem.getDate().split(" ")[0] : "");
            String img = holder.mItem.getImg();
            Uri imgUri;
            if (img != null && !img.isEmpty()) {
                // A relative path gets the portal host prefixed. Paths starting with "http:" or
                // "https:" are left as they are.
                if (!img.startsWith("http:") && !img.startsWith("https:")){
                    // A relative image path gets a fixed host prefix; paths starting with "http:"
                    // or "https:" are used unchanged.
                    img = "http://www.portal.example"+(img);
                }
                // The image is loaded only when the preference value is 0 or the network type is
                // "WIFI"; otherwise the icon view is left untouched.
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0
                        || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    imgUri = Uri.parse(img);
                    holder.mIcon.setImageURI(imgUri);
                }
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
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
     * Holder for both article layouts; title and date are found by the ids "id" and "content".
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
     * Holder for a category tile: a colour strip and a name.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ServiceCat mItem;
        public View mView;
        public View colorView;
        public TextView mName;
        public MyViewHolder(View view) {
            super(view);
            mView = view;
            colorView = mView.findViewById(R.id.service_subcat_item_color);
            mName = (TextView) mView.findViewById(R.id.service_subcat_item_name);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mName.getText() + "'";
        }
    }

    /**
     * Receives either a ServiceCat or an Article, so implementations check the type.
     */
    public interface OnListFragmentInteractionListener{
        void onListFragmentInteraction(Object item);
    }
}
