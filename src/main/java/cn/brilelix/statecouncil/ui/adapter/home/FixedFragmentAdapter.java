/*
 * Feeds a home page list that starts with an image slider, followed by article rows, some of which
 * pair two articles side by side; other row kinds are left to BaseArticleAdapter. The slider is
 * filled from the separate sliderArticles list and the other rows from mList, with a paired row
 * split into two articles by decomposeArticle. Taps on the paired halves go to the base class's
 * item click listener. Slider taps go to the listener from setOnSliderClickListener, which must be
 * set before the header binds to take effect.
 */
package cn.brilelix.statecouncil.ui.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.adapter.base.BaseArticleAdapter;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FixedFragmentAdapter extends BaseArticleAdapter {
    /**
     * Articles shown as slides, kept apart from mList and read in full each time the header binds.
     */
    private List<Article> sliderArticles;
    private BaseSliderView.OnSliderClickListener mOnSliderClickListener;

    public FixedFragmentAdapter(Context cxt, List<Article> mList, List<Article> sliderArticles) {
        super(cxt, mList);
        this.sliderArticles = sliderArticles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the header and paired row kinds are built here; every other view type falls through
        // to the base adapter.
        if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()) {
            return new ViewHolderHeader(inflateViewLayout(parent, R.layout.daimajia_sliderlayout));
        } else if (viewType == ITEM_TYPE.TYPE_BOTH.ordinal()) {
            return new ViewHolderBoth(inflateViewLayout(parent, R.layout.adapter_article_both));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderBoth) {
            // decomposeArticle must return at least two articles, since indexes 0 and 1 are both
            // read. The list is final so the click listeners below can capture it.
            final List<Article> articles = ((Article) mList.get(position)).decomposeArticle();
            ViewHolderBoth viewHolderBoth = (ViewHolderBoth) holder;
            viewHolderBoth.mTitle0.setText(articles.get(0).getName());
            // The date keeps only the text before its first space; a null or empty date gives an
            // empty label.
            viewHolderBoth.mDate0.setText(!TextUtils.isEmpty(articles.get(0).getDate()) ? articles.get(0).getDate().split(" ")[0] : "");
            String img0 = articles.get(0).getImg();
            if (img0 != null && !img0.isEmpty()) {
                showPic(img0, viewHolderBoth.mIcon0);
            }
            // Each half forwards its own article, so one row gives two separate click targets.
            viewHolderBoth.contentRoot0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapterItemClickListen.onAdapterItemClickListen(articles.get(0));
                }
            });
            viewHolderBoth.mTitle1.setText(articles.get(1).getName());
            viewHolderBoth.mDate1.setText(!TextUtils.isEmpty(articles.get(1).getDate()) ? articles.get(1).getDate().split(" ")[0] : "");
            String img1 = articles.get(1).getImg();
            if (img1 != null && !img1.isEmpty()) {
                showPic(img1, viewHolderBoth.mIcon1);
            }
            viewHolderBoth.contentRoot1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapterItemClickListen.onAdapterItemClickListen(articles.get(1));
                }
            });
        } else if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader holderHeader = (ViewHolderHeader) holder;
            // Old slides are cleared first so that a rebind does not add the same articles again.
            holderHeader.sliderLayout.removeAllSliders();
            for (Article article : sliderArticles) {
                TextSliderView textSliderView = new TextSliderView(cxt);
                textSliderView.description(article.getName());
                textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                // Slides built while no listener is set get none, and a later
                // setOnSliderClickListener reaches only slides added on the next bind.
                if (mOnSliderClickListener != null) {
                    textSliderView.setOnSliderClickListener(mOnSliderClickListener);
                }
                // When pictures are turned off, every slide shows the loading drawable and no
                // network image is requested.
                if (cxt.isShowPic()) {
                    String imgUrl = article.getImg();
                    // URLs starting with "http:" or "https:" count as absolute. getImg() must be
                    // non-null here.
                    if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                        // A relative path is joined to a fixed site root, so "img/a.jpg" becomes
                        // that root followed by "img/a.jpg".
                        imgUrl = "http://www.portal.example/" + imgUrl;
                    }
                    textSliderView.image(imgUrl);
                    textSliderView.error(R.drawable.loadfail);
                } else {
                    textSliderView.image(R.drawable.loading);
                }
                holderHeader.sliderLayout.addSlider(textSliderView);
            }
        } else {
            if (holder instanceof ViewHolderTitle) {
                ViewHolderTitle holderTitle = (ViewHolderTitle) holder;
                // Title rows on this page hide their more link before the base class binds the
                // rest.
                holderTitle.getMore().setVisibility(View.GONE);
            }
            super.onBindViewHolder(holder, position);
        }
    }

    public void setOnSliderClickListener(BaseSliderView.OnSliderClickListener onSliderClickListener) {
        this.mOnSliderClickListener = onSliderClickListener;
    }

    class ViewHolderHeader extends RecyclerView.ViewHolder {
        private SliderLayout sliderLayout;

        public ViewHolderHeader(View mView) {
            super(mView);
            // The item view itself is the SliderLayout inflated from daimajia_sliderlayout, so it
            // is cast directly rather than found by id.
            sliderLayout = (SliderLayout) mView;
            // The transformer, the indicator position, the description animation and a 4000 ms
            // duration are set once per holder, not on every bind.
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            sliderLayout.setDuration(4000);
        }
    }

    class ViewHolderBoth extends RecyclerView.ViewHolder {
        LinearLayout contentRoot0, contentRoot1;
        SimpleDraweeView mIcon0, mIcon1;
        TextView mTitle0, mDate0, mTitle1, mDate1;

        public ViewHolderBoth(View mView) {
            super(mView);
            // Both halves reuse the same child ids, so each lookup is scoped to its own content
            // root to tell them apart.
            contentRoot0 = (LinearLayout) mView.findViewById(R.id.content_root0);
            contentRoot1 = (LinearLayout) mView.findViewById(R.id.content_root1);
            mIcon0 = (SimpleDraweeView) contentRoot0.findViewById(R.id.icon);
            mIcon1 = (SimpleDraweeView) contentRoot1.findViewById(R.id.icon);
            mTitle0 = (TextView) contentRoot0.findViewById(R.id.title);
            mTitle1 = (TextView) contentRoot1.findViewById(R.id.title);
            mDate0 = (TextView) contentRoot0.findViewById(R.id.date);
            mDate1 = (TextView) contentRoot1.findViewById(R.id.date);
        }
    }
}
