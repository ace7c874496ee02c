/*
 * Shows a mixed list of articles in a RecyclerView and picks one of several row layouts for each
 * item. getItemViewType turns each Article's type string into an ITEM_TYPE ordinal; for untyped
 * items it also checks whether the article has an image. onCreateViewHolder turns that ordinal
 * into a layout and a holder class, and onBindViewHolder fills the holder according to its class.
 * Article rows report taps to the listener. The "more" row instead opens MsgMoreInfoActivity_
 * through mContext, so the context must be a BaseActivity. mValues is indexed by adapter position
 * in every method, so the list and the adapter's notifications must stay in step.
 */
package cn.brilelix.statecouncil.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.base.BaseActivity;
import cn.brilelix.statecouncil.util.NetInfo;
import cn.brilelix.statecouncil.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link cn.brilelix.statecouncil.data.model.Article} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class ArticleListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in, not copied, so changes made by the caller show up here once the adapter
     * is notified.
     */
    List<Article> mValues;
    private final OnListFragmentInteractionListener mListener;

    /**
     * Used to read the image preference and network type, and cast to BaseActivity when the "more"
     * button is tapped.
     */
    Context mContext;

    public ArticleListRecyclerViewAdapter(Context context, List<Article> items,
                                          OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;
    }

    /**
     * Ordinals serve as the view-type ints, and both getItemViewType and onCreateViewHolder use
     * ordinal(), so the two always agree. ITEM3 has no branch of its own in onCreateViewHolder and
     * takes the default layout.
     */
    public enum ITEM_TYPE {
        ITEM1,
        ITEM2,
        ITEM3,
        ITEM4,
        ITEM5,
        ITEM6,
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder ret;
        // Each type gets its own layout; ITEM2, ITEM4 and the default all share ViewHolderCommon,
        // so those layouts must contain the ids that holder looks up.
        if(viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_title, parent, false);
            ret = new ViewHolderTitle(view);
        }
        else if(viewType == ITEM_TYPE.ITEM2.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_vertical, parent, false);
            ret = new ViewHolderCommon(view);
        }
        else if(viewType == ITEM_TYPE.ITEM4.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            ret = new ViewHolderCommon(view);
        }
        else if(viewType == ITEM_TYPE.ITEM5.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_both, parent, false);
            ret = new ViewHolderBothActicle(view);
        }
        else if(viewType == ITEM_TYPE.ITEM6.ordinal()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_interact_btn, parent, false);
            ret = new ViewHolderBtn(view);
        }
        else {
            // Reached by ITEM3, the untyped article that has an image, which uses fragment_item.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            ret = new ViewHolderCommon(view);
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        int type ;
        // The literal is on the left, so a null type falls through to the image check instead of
        // throwing.
        if("articleTitle".equals(mValues.get(position).getType())) {
            type = ITEM_TYPE.ITEM1.ordinal();
        }
        else if("vertical".equals(mValues.get(position).getType())) {
            type = ITEM_TYPE.ITEM2.ordinal();
        }
        else if("articleBtn".equals(mValues.get(position).getType())) {
            type = ITEM_TYPE.ITEM6.ordinal();
        }
        else if("both".equals(mValues.get(position).getType())) {
            type = ITEM_TYPE.ITEM5.ordinal();
        }
        else {
            // For example, an untyped article with img "/a.jpg" becomes ITEM3, and one with a null
            // or empty img becomes ITEM4, the layout without an image.
            String img = mValues.get(position).getImg();
            if (!TextUtils.isEmpty(img)) {
                type = ITEM_TYPE.ITEM3.ordinal();
            } else {
                type = ITEM_TYPE.ITEM4.ordinal();
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof ViewHolderCommon) {
            final ViewHolderCommon holder = (ViewHolderCommon) viewHolder;
            // Stored on the holder so the click listener below reports the article bound most
            // recently, not one captured earlier.
            holder.mItem = mValues.get(position);
            holder.mTitleView.setText(mValues.get(position).getTitle());
            // Keeps only the text before the first space, so a value like "day time" shows as
            // "day"; a null or empty date shows as an empty string.
            holder.mDateView.setText(!TextUtils.isEmpty(mValues.get(position).getDate()) ? mValues.get(position).getDate().split(" ")[0] : "");
            String imgPath = mValues.get(position).getImg();
            // A null or empty path skips all of the image handling for this row.
            if (imgPath != null && !imgPath.isEmpty()) {
                // Paths not starting with "http:" or "https:" are treated as relative and get the
                // host prefix.
                if (!imgPath.startsWith("http:") && !imgPath.startsWith("https:"))
                    imgPath = "http://img.example" + imgPath;
                // Images load when the preference returns 0 or the network type is "WIFI".
                // Otherwise the image is cleared, so a recycled holder does not show an earlier
                // row's image.
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    final Uri imgUri = Uri.parse(imgPath);
                    holder.mIcon.setImageURI(imgUri);
                } else {
                    holder.mIcon.setImageURI((Uri) null);
                }
            }

            // A new listener is set on every bind and reads holder.mItem when the tap happens.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(holder.mItem);
                    }
                }
            });

            // Only the last row hides its divider; the else branch is needed because a recycled
            // holder may have been the last row before.
            if(position == (mValues.size() - 1)) {
                holder.spaceLine.setVisibility(View.GONE);
            }
            else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }
        }
        else if(viewHolder instanceof ViewHolderTitle){
            ((ViewHolderTitle)viewHolder).mTitle.setText(mValues.get(position).getTitle());
        }
        else if(viewHolder instanceof ViewHolderBothActicle) {
            // The combined item is split into its parts; at least two are required, because
            // indexes 0 and 1 are read unconditionally, and both dates must be non-null since they
            // are split without a check.
            final List<Article> articles = mValues.get(position).decomposeArticle();
            ViewHolderBothActicle holder = (ViewHolderBothActicle)viewHolder;
            holder.mTitleView1.setText(articles.get(0).getTitle());
            holder.mDateView1.setText(articles.get(0).getDate().split(" ")[0]);

            // Add image
            String imgPath = articles.get(0).getImg();
            if (imgPath != null && !imgPath.isEmpty()) {
                if(!imgPath.startsWith("http:") && !imgPath.startsWith("https:"))
                    imgPath = "http://img.example" + imgPath;
                if(PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    final Uri imgUri = Uri.parse(imgPath);
                    holder.mIcon1.setImageURI(imgUri);
                } else {
                    holder.mIcon1.setImageURI((Uri) null);
                }
            }

            // Each half of the row has its own tap area, and it reports the article from the list
            // built in this bind.
            holder.mContentRoot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(articles.get(0));
                    }
                }
            });

            holder.mTitleView2.setText(articles.get(1).getTitle());
            holder.mDateView2.setText(articles.get(1).getDate().split(" ")[0]);

            // Add image
            imgPath = articles.get(1).getImg();
            if (imgPath != null && !imgPath.isEmpty()) {
                if (!imgPath.startsWith("http:") && !imgPath.startsWith("https:"))
                    imgPath = "http://img.example" + imgPath;

                if(PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    final Uri imgUri = Uri.parse(imgPath);
                    holder.mIcon2.setImageURI(imgUri);
                } else {
                    holder.mIcon2.setImageURI((Uri) null);
                }
            }

            holder.mContentRoot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(articles.get(1));
                    }
                }
            });

            // Same divider rule as the common rows: hidden only under the final item.
            if(position == (mValues.size() - 1)) {
                holder.spaceLine.setVisibility(View.GONE);
            }
            else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }
        }
        else if(viewHolder instanceof ViewHolderBtn) {
            ViewHolderBtn holder = (ViewHolderBtn)viewHolder;
            // INVISIBLE keeps the divider's space in the layout, unlike GONE, which the other row
            // types use.
            if(position == (mValues.size() - 1)) {
                holder.mLine.setVisibility(View.INVISIBLE);
            }
            else {
                holder.mLine.setVisibility(View.VISIBLE);
            }

            holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转页面
                    String[] keys = new String[]{"url","columnId","title"};
                    // Keys and values are paired by index: url goes with getUrl, columnId with
                    // getColumnId, and title with getName. position is the value captured when the
                    // row was bound.
                    Object[] values = new Object[]{
                            mValues.get(position).getUrl(),
                            mValues.get(position).getColumnId(),
                            mValues.get(position).getName()};
                    // Throws ClassCastException if the adapter was built with a context that is
                    // not a BaseActivity.
                    BaseActivity activity = (BaseActivity)mContext;
                    activity.openActivity(MsgMoreInfoActivity_.class, keys, values);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Holder for the single-article layouts; mItem is the only field that changes after
     * construction.
     */
    public class ViewHolderCommon extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDateView;
        public final SimpleDraweeView mIcon;
        public final RelativeLayout mContentRoot;
        public Article mItem;
        public final TintView spaceLine;
        public ViewHolderCommon(View view) {
            super(view);
            mView = view;
            // The title is written into the view with id "id", and the date into the view with id
            // "content".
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

    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public final TextView mTitle;
        public final View mView;

        public ViewHolderTitle(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.fragment_item_title);
        }
    }

    /**
     * Holds two articles laid out in one row, each with its own title, date, icon and tap area.
     */
    public class ViewHolderBothActicle extends RecyclerView.ViewHolder {
        public final TextView mTitleView1;
        public final TextView mTitleView2;
        public final TextView mDateView1;
        public final TextView mDateView2;
        public final SimpleDraweeView mIcon1;
        public final SimpleDraweeView mIcon2;
        public final LinearLayout mContentRoot1;
        public final LinearLayout mContentRoot2;
        public final TintView spaceLine;

        public Article mItem;
        public ViewHolderBothActicle(View view) {
            super(view);
            mTitleView1 = (TextView) view.findViewById(R.id.title1);
            mTitleView2 = (TextView) view.findViewById(R.id.title2);
            mDateView1 = (TextView) view.findViewById(R.id.date1);
            mDateView2 = (TextView) view.findViewById(R.id.date2);
            mIcon1 = (SimpleDraweeView) view.findViewById(R.id.icon1);
            mIcon2 = (SimpleDraweeView) view.findViewById(R.id.icon2);
            mContentRoot1 = (LinearLayout) view.findViewById(R.id.content_root1);
            mContentRoot2 = (LinearLayout) view.findViewById(R.id.content_root2);
            spaceLine = (TintView) view.findViewById(R.id.space_line);
        }
    }

    /**
     * Holder for the row that opens the full column; mMoreBtn is the tap target.
     */
    public class ViewHolderBtn extends RecyclerView.ViewHolder {
        public final LinearLayout mMoreBtn;
        public final TextView mLine;

        public ViewHolderBtn(View view) {
            super(view);
            mMoreBtn = (LinearLayout) view.findViewById(R.id.item_more_btn);
            mLine = (TextView) view.findViewById(R.id.item_more_btn_line);
        }
    }

    /**
     * Implemented by the host; it receives the Article whose row or half-row was tapped.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Article item);
    }
}
