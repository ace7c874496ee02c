/*
 * Turns a list of Article entries into RecyclerView rows of six kinds, chosen per position from
 * the article's type string and whether it has an image. getItemViewType maps each article to an
 * ITEM_TYPE ordinal, onCreateViewHolder inflates the layout and holder class for that ordinal, and
 * onBindViewHolder fills the holder according to its class. Taps on article rows go to the
 * OnListFragmentInteractionListener. The section "more" link and the more-button row open
 * MsgMoreInfoActivity_ through the context, which must therefore be a BaseActivity. The list
 * passed in is kept by reference and read on every bind.
 */
package cn.brilelix.statecouncil.anjianju.ui;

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

import cn.brilelix.statecouncil.anjianju.R;
import cn.brilelix.statecouncil.anjianju.model.Article;
import cn.brilelix.statecouncil.anjianju.ui.base.BaseActivity;
import cn.brilelix.statecouncil.anjianju.utils.NetInfo;
import cn.brilelix.statecouncil.anjianju.utils.PrefUtil;

import com.bilibili.magicasakura.widgets.TintView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * class 功能：文章的布局适配器
 */

public class ArticleListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; each click handler checks it before calling, so a null listener just makes taps
     * do nothing.
     */
    private final OnListFragmentInteractionListener mListener;
    /**
     * Backing list: getItemCount returns its size and every bind indexes it directly by adapter
     * position.
     */
    List<Article> mValues;
    /**
     * Used to read the show-image preference and the network type, and cast to BaseActivity to
     * open the more-info screen.
     */
    Context mContext;

    public ArticleListRecyclerViewAdapter(Context context, List<Article>  items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // The ordinals match those returned by getItemViewType. ITEM3 has no branch of its own and
        // falls to the else, using the default fragment_item layout. ITEM2, ITEM4 and the default
        // layout all share ViewHolderCommon, so they bind alike.
        if(viewType == ITEM_TYPE.ITEM1.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_title, parent, false);
            viewHolder = new ViewHolderTitle(view);

        }else if(viewType == ITEM_TYPE.ITEM2.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_vertical, parent, false);
            viewHolder = new ViewHolderCommon(view);

        }else if(viewType == ITEM_TYPE.ITEM4.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_non_img, parent, false);
            viewHolder = new ViewHolderCommon(view);
            //ITEM5
        }else if(viewType == ITEM_TYPE.ITEM5.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_both, parent, false);
            viewHolder = new ViewHolderBothActicle(view);
        }else if(viewType == ITEM_TYPE.ITEM6.ordinal()){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_interact_btn, parent, false);
            viewHolder = new ViewHolderBtn(view);
        } else{
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
            viewHolder = new ViewHolderCommon(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The checks run in order, so the type strings "articleTitle", "vertical", "articleBtn"
        // and "both" win over the image test. Other articles are split by image: a null or empty
        // img gives ITEM4, anything else ITEM3. For example, type "news" with img "a.jpg" gives
        // ITEM3. Because the literal comes first, a null type falls through instead of throwing.
        if ("articleTitle".equals(mValues.get(position).getType()))
            type = ITEM_TYPE.ITEM1.ordinal();
        else if ("vertical".equals(mValues.get(position).getType()))
            type = ITEM_TYPE.ITEM2.ordinal();
        else if ("articleBtn".equals(mValues.get(position).getType()))
            type = ITEM_TYPE.ITEM6.ordinal();
        //两张图片左右布局
        else if ("both".equals(mValues.get(position).getType()))
            type = ITEM_TYPE.ITEM5.ordinal();
        else if (TextUtils.isEmpty(mValues.get(position).getImg()))
            type = ITEM_TYPE.ITEM4.ordinal();
        else
            type =ITEM_TYPE.ITEM3.ordinal();

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatch is by holder class, not by view type, so ITEM2, ITEM3 and ITEM4 rows all bind
        // in this branch.
        if (viewHolder instanceof ViewHolderCommon) {
            final ViewHolderCommon holder = (ViewHolderCommon) viewHolder;
            holder.mItem = mValues.get(position);
            // The date keeps only the text before the first space; for example, "2017-05-01 10:30"
            // shows "2017-05-01". A date with no space is shown whole, and a null or empty date
            // shows nothing.
            holder.mTitleView.setText(mValues.get(position).getTitle());
            //暂时只取有空格的，否则去掉后面的
            holder.mDateView.setText(!TextUtils.isEmpty(mValues.get(position).getDate()) ? mValues.get(position).getDate().split(" ")[0] : "");
            String img = mValues.get(position).getImg();
            // This stays null unless an image is to be shown and is always passed to setImageURI.
            // A recycled holder therefore never keeps the previous row's picture.
            Uri imgUri = null;
            if(img != null && !img.isEmpty()) {
                // Paths that do not start with "http:" get the portal base address put in front;
                // for example, "img/1.jpg" becomes that base followed by "img/1.jpg".
                if (!img.startsWith("http:")) {
                    img = "http://www.portal.example/" + img;
                }
                // Images load only when the preference is 0 or the network is WIFI; otherwise the
                // image is cleared.
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    imgUri = Uri.parse(img);
                }
            }
            // findViewById returns null when the inflated layout has no R.id.icon view, so this
            // check lets layouts without a picture share this branch.
            if (holder.mIcon != null) {
                holder.mIcon.setImageURI(imgUri);
            }
            // A new listener is attached on every bind, and it reads holder.mItem, so a tap always
            // reports the article currently bound to the reused holder.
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

            // The last row hides its separator and every other row shows it. Both branches are
            // needed because a holder that was last may be reused elsewhere.
            if (position == mValues.size() -1) {
                holder.spaceLine.setVisibility(View.GONE);
            } else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }

        }else if(viewHolder instanceof ViewHolderTitle){
            // The title row has no listener callback; its only action is the optional "more" link
            // below.
            final String title = mValues.get(position).getTitle();
            final String url = mValues.get(position).getUrl();

            ((ViewHolderTitle) viewHolder).mTitle.setText(title);

            // Without a url the more button is hidden; with a url it is shown.
            if(url==null)
                ((ViewHolderTitle) viewHolder).more.setVisibility(View.GONE);
            if (url!=null){
                ((ViewHolderTitle) viewHolder).more.setVisibility(View.VISIBLE);
                // The column id is the text after the last slash; for example, ".../column/42"
                // gives 42. If that tail is not a number, including an empty tail from a trailing
                // slash, Integer.valueOf throws NumberFormatException during binding.
                final int columnId = Integer.valueOf(url.substring(url.lastIndexOf("/")+1)) ;
                ((ViewHolderTitle) viewHolder).more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keys and values are paired by index. The url is reread from mValues at
                        // click time through the position captured at bind, while columnId and
                        // title were fixed at bind.
                        final String[] keys = {"url", "columnId", "title"};
                        final Object[] values = {mValues.get(position).getUrl(), columnId, title};
                        ((BaseActivity) mContext).openActivity(MsgMoreInfoActivity_.class, keys, values);
                    }
                });
            }

        }else if(viewHolder instanceof ViewHolderBothActicle){
            // Indexes 0 and 1 are read, so the decomposed list needs at least two articles, each
            // with a non-null date for the split below.
            final List<Article> articles =  mValues.get(position).decomposeArticle();

            //加载第一个文章
            ViewHolderBothActicle holder = (ViewHolderBothActicle) viewHolder;
            holder.mTitleView1.setText(articles.get(0).getTitle());
            holder.mDateView1.setText(articles.get(0).getDate().split(" ")[0]);
            // The first cell follows the same base-address prefix and preference/WIFI rule as the
            // common rows.
            String img1 = articles.get(0).getImg();
            if(img1 != null && !img1.isEmpty()) {
                if (!img1.startsWith("http:")) {
                    img1 = "http://www.portal.example/" + img1;
                }
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri imgUri = Uri.parse(img1);
                    holder.mIcon1.setImageURI(imgUri);
                }
            }
            // Each half reports its own decomposed article, captured in the final list, rather
            // than the combined entry in mValues.
            holder.mContentRoot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        mListener.onListFragmentInteraction(articles.get(0));
                    }
                }
            });

            //加载第二个文章
            holder.mTitleView2.setText(articles.get(1).getTitle());
            // The second cell repeats the first cell's steps with index 1.
            holder.mDateView2.setText(articles.get(1).getDate().split(" ")[0]);
            String img2 = articles.get(1).getImg();
            if(img2 != null && !img2.isEmpty()) {
                if (!img2.startsWith("http:")) {
                    img2 = "http://www.portal.example/" + img2;
                }
                if (PrefUtil.getInstance(mContext).getIsShowImg() == 0 || "WIFI".equals(NetInfo.getNetworkType(mContext))) {
                    Uri imgUri = Uri.parse(img2);
                    holder.mIcon2.setImageURI(imgUri);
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

            // Same last-row separator rule as the common rows.
            if (position == mValues.size() -1) {
                holder.spaceLine.setVisibility(View.GONE);
            } else {
                holder.spaceLine.setVisibility(View.VISIBLE);
            }

        }else if(viewHolder instanceof ViewHolderBtn){
            ViewHolderBtn holder = (ViewHolderBtn) viewHolder;
            // Here the line becomes INVISIBLE instead of GONE, so it still takes up its space on
            // the last row.
            if (position == mValues.size() -1) {
                holder.mLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }
            holder.mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String[] keys = {"url", "columnId", "title"};
                    // Unlike the title row, this row takes the column id and the name straight
                    // from the article instead of parsing the url.
                    final Object[] values = {mValues.get(position).getUrl(), mValues.get(position).getColumnId(), mValues.get(position).getName()};
                    ((BaseActivity) mContext).openActivity(MsgMoreInfoActivity_.class, keys, values);

                }

            });
        }
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }


    //这里面是子布局：本文正常右图布局ViewHolderCommon，文章列表顶部布局ViewHolderTitle，安全资讯两边的文章布局ViewHolderBothActicle，更多按钮ViewHolderBtn。
    public class ViewHolderCommon extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitleView;
        public final TextView mDateView;
        public final SimpleDraweeView mIcon;
        public final RelativeLayout mContentRoot;
        public final TintView spaceLine;
        public Article mItem;

        /**
         * Views are looked up by id; in these layouts the title sits in R.id.id and the date in
         * R.id.content.
         */
        public ViewHolderCommon(View view) {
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
            // Adds the bound date text to the default description, for debugging output.
            return super.toString() + " '" + mDateView.getText() + "'";
        }
    }
    /**
     * Holds a section header: its title text and a "more" view whose visibility follows the
     * article's url.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTitle;
        public final TextView more;

        public ViewHolderTitle(View view) {
            super(view);
            mView = view;
            more = (TextView) view.findViewById(R.id.fragment_item_more);
            mTitle = (TextView) view.findViewById(R.id.fragment_item_title);
        }
    }

    /**
     * Holds two side-by-side article cells, each with a title, date, icon and tappable root, plus
     * the separator under the row.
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
     * Holds the more-button row: the tappable button area and the line whose visibility depends on
     * whether the row is last.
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
     * Receives the Article the user tapped in a common row or in either half of a two-article row.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Article item);
    }

    /**
     * Only the ordinals are used, as view-type ids. Both getItemViewType and onCreateViewHolder
     * call ordinal(), so reordering the constants keeps the two sides consistent.
     */
    public enum ITEM_TYPE
    {

        ITEM1,ITEM2,ITEM3,ITEM4,ITEM5,ITEM6

    }
}
