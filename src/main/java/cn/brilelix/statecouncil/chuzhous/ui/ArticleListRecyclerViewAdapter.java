/*
 * Shows a list of Article records as one of several row kinds: a heading, a single article with or
 * without an image, a row with two articles, and a "more" button. getItemViewType picks a kind
 * from each article's type string, falling back on whether it has an image. onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it by holder class. Article
 * taps go to mListener, while the button opens MsgMoreInfoActivity_ through mContext cast to
 * BaseActivity, so the context must be a BaseActivity. Images load only when the image preference
 * is 0 or the network type is "WIFI".
 */
package cn.brilelix.statecouncil.chuzhous.ui;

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

import cn.brilelix.statecouncil.chuzhous.R;
import cn.brilelix.statecouncil.chuzhous.model.Article;
import cn.brilelix.statecouncil.chuzhous.ui.base.BaseActivity;
import cn.brilelix.statecouncil.chuzhous.utils.NetInfo;
import cn.brilelix.statecouncil.chuzhous.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Article} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class ArticleListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list reference, so every position indexes straight into
     * it and getItemCount follows its size.
     */
    List<Article> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Used for the image preference, the network check and, in the button row, a cast to
     * BaseActivity.
     */
    Context mContext;

    public ArticleListRecyclerViewAdapter(Context context, List<Article> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // viewType is an ITEM_TYPE ordinal. ITEM3 has no branch of its own, so image rows reach
        // the final else and get fragment_item with ViewHolderCommon.
        if(viewType==ITEM_TYPE.ITEM1.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_title, parent, false);
            viewHolder=new ViewHolderTitle(view);
        }else if(viewType==ITEM_TYPE.ITEM2.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_vertical, parent, false);
            viewHolder = new ViewHolderCommon(view);
        }else if(viewType==ITEM_TYPE.ITEM4.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            viewHolder = new ViewHolderCommon(view);
        }else if(viewType==ITEM_TYPE.ITEM5.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_both, parent, false);
            viewHolder = new ViewHolderBothActicle(view);
        }else if(viewType==ITEM_TYPE.ITEM6.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_interact_btn, parent, false);
            viewHolder = new ViewHolderBtn(view);
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item, parent, false);
            viewHolder = new ViewHolderCommon(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The starting 0 is never returned, because every branch below assigns a type.
        int type=0;
        if("articleTitle".equals(mValues.get(position).getType())){
            type=ITEM_TYPE.ITEM1.ordinal();
        }else if("vertical".equals(mValues.get(position).getType())){
            type=ITEM_TYPE.ITEM2.ordinal();
        }else if("articleBtn".equals(mValues.get(position).getType())){
            type=ITEM_TYPE.ITEM6.ordinal();
        }else if("both".equals(mValues.get(position).getType())){
            type=ITEM_TYPE.ITEM5.ordinal();
        }else{
            // Any other type string, or a null one (since "x".equals(null) is false), lands here.
            // TextUtils.isEmpty treats null and "" alike, so only a non-empty image gives ITEM3.
            String img = mValues.get(position).getImg();
            if(!TextUtils.isEmpty(img)){
                type=ITEM_TYPE.ITEM3.ordinal();
            }else{
                type=ITEM_TYPE.ITEM4.ordinal();
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof ViewHolderCommon){
            final ViewHolderCommon holder=(ViewHolderCommon)viewHolder;
            holder.mItem = mValues.get(position);
            holder.mTitleView.setText(mValues.get(position).getTitle());
            // Keeps only the text before the first space, so "A B" shows "A". A null or empty date
            // shows "".
            holder.mDateView.setText(TextUtils.isEmpty(mValues.get(position).getDate())?"":mValues.get(position).getDate().split(" ")[0]);
            String img = mValues.get(position).getImg();
            if(img!=null&&!img.isEmpty()){
                // A relative path such as "/a.jpg" is turned into a full URL by prefixing the
                // portal host; any value starting with "http:" is used as given.
                if (!img.startsWith("http:")) {
                    img = "http://www.city-portal.example" + img;
                }
                // When neither condition holds, setImageURI is not called and no image is
                // requested.
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri uri = Uri.parse(img);
                    holder.mIcon.setImageURI(uri);
                }
            }
            // The click reads holder.mItem when the tap happens, and binding sets that field
            // first, so a recycled holder reports the article it now shows.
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
            // Both branches are needed because holders are reused: a holder that showed the last
            // row must get its separator back when bound elsewhere.
            if (position == mValues.size() - 1){
                holder.spaceLine.setVisibility(View.GONE);
            }
            else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }

        }else if(viewHolder instanceof ViewHolderTitle){
            ((ViewHolderTitle)viewHolder).mTitle.setText(mValues.get(position).getTitle());
        }else if(viewHolder instanceof ViewHolderBothActicle){
            // decomposeArticle yields the pair shown in this row; the code reads indexes 0 and 1,
            // so it needs at least two entries. Their dates are split without an empty check, so
            // each must be non-null.
            final List<Article> articles = mValues.get(position).decomposeArticle();
            final ViewHolderBothActicle holder=(ViewHolderBothActicle)viewHolder;

            holder.mTitleView1.setText(articles.get(0).getTitle());
            holder.mDateView1.setText(articles.get(0).getDate().split(" ")[0]);
            String img = articles.get(0).getImg();
            if(img!=null&&!img.isEmpty()){
                if (!img.startsWith("http:")) {
                    img = "http://www.city-portal.example" + img;
                }
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri uri = Uri.parse(img);
                    holder.mIcon1.setImageURI(uri);
                }
            }
            // The listener captures the final articles list, so each half reports its own article
            // rather than the combined record.
            holder.mContentRoot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(articles.get(0));
                    }
                }
            });

            // The second half repeats the first with index 1 and the "2" views.
            holder.mTitleView2.setText(articles.get(1).getTitle());
            holder.mDateView2.setText(articles.get(1).getDate().split(" ")[0]);
            String img2 = articles.get(1).getImg();
            if(img2!=null&&!img2.isEmpty()){
                if (!img2.startsWith("http:")) {
                    img2 = "http://www.city-portal.example" + img2;
                }
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri uri = Uri.parse(img2);
                    holder.mIcon2.setImageURI(uri);
                }
            }
            holder.mContentRoot2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // Notify the active callbacks interface (the activity, if the
                        // fragment is attached to one) that an item has been selected.
                        mListener.onListFragmentInteraction(articles.get(1));
                    }
                }
            });

            if (position == mValues.size() - 1){
                holder.spaceLine.setVisibility(View.GONE);
            }
            else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }
        }else if(viewHolder instanceof ViewHolderBtn){
            ViewHolderBtn holder=(ViewHolderBtn)viewHolder;
            // INVISIBLE hides the line on the last row but keeps its space, unlike GONE in the
            // article rows.
            if(position==mValues.size()-1){
                holder.mLine.setVisibility(View.INVISIBLE);
            }else{
                holder.mLine.setVisibility(View.VISIBLE);
            }
            holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // keys and values pair up by index, so the article's name is passed under
                    // "title"; the position used is the one captured at bind time.
                    String[] keys={"url","columnId","title"};
                    Object[] values={
                            mValues.get(position).getUrl(),
                            mValues.get(position).getColumnId(),
                            mValues.get(position).getName(),
                    };
                    ((BaseActivity)mContext).openActivity(MsgMoreInfoActivity_.class,keys,values);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the tapped article: for a two-article row, the half that was tapped.
         */
        void onListFragmentInteraction(Article item);
    }

    /**
     * Holds both halves of a "both" row; each half has its own clickable root, title, date and
     * icon.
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

            mIcon1 = (SimpleDraweeView)view.findViewById(R.id.icon1);
            mIcon2 = (SimpleDraweeView)view.findViewById(R.id.icon2);
            mContentRoot1 = (LinearLayout) view.findViewById(R.id.content_root1);
            mContentRoot2 = (LinearLayout) view.findViewById(R.id.content_root2);

            spaceLine = (TintView) view.findViewById(R.id.space_line);
        }

    }

    /**
     * Serves vertical, image and no-image rows; only the inflated layout differs.
     */
    public class ViewHolderCommon extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDateView;
        public final SimpleDraweeView mIcon;
        public final RelativeLayout mContentRoot;
        public final TintView spaceLine;

        public Article mItem;

        public ViewHolderCommon(View view) {
            super(view);
            mView = view;
            // The title goes into the view with id "id" and the date into "content".
            mTitleView = (TextView) view.findViewById(R.id.id);
            mDateView  = (TextView) view.findViewById(R.id.content);
            mIcon = (SimpleDraweeView)view.findViewById(R.id.icon);
            mContentRoot = (RelativeLayout) view.findViewById(R.id.content_root);
            spaceLine = (TintView) view.findViewById(R.id.space_line);
        }

        @Override
        public String toString() {
            // Debug text shows the date view's text.
            return super.toString() + " '" + mDateView.getText() + "'";
        }
    }



    public class ViewHolderTitle extends RecyclerView.ViewHolder{
        public final View mView;
        public final TextView mTitle;

        public ViewHolderTitle(View view){
            super(view);
            mView=view;
            mTitle=(TextView)view.findViewById(R.id.fragment_item_title);
        }
    }

    /**
     * Holds the "more" row's clickable layout and the line hidden on the last row.
     */
    public class ViewHolderBtn extends RecyclerView.ViewHolder{
        public final LinearLayout mMoreBtn;
        public final TextView mLine;
        public ViewHolderBtn(View view){
            super(view);
            mMoreBtn=(LinearLayout)view.findViewById(R.id.item_more_btn);
            mLine=(TextView)view.findViewById(R.id.item_more_btn_line);
        }
    }

    /**
     * Ordinals serve as view type ids in getItemViewType and onCreateViewHolder, so reordering the
     * constants changes which layout each kind gets.
     */
    public enum ITEM_TYPE {
        ITEM1, ITEM2, ITEM3,ITEM4,ITEM5,ITEM6 //展示类型：标题 / 垂直文章 / 带有图片的文章 / 无图片的文章 / 两篇文章 / 更多按钮
    }

}
