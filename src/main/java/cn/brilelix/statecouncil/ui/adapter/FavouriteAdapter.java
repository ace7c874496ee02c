/*
 * Shows saved favourites in a RecyclerView and reports deletions to one registered listener.
 * onCreateViewHolder inflates the favourite row layout, and onBindViewHolder fills in the title,
 * the day part of the date, an optional picture and the save time, then wires the delete icon. The
 * base class binding, called first, attaches the row click. A delete can come from the icon or
 * from a swipe through onItemDismiss, and both hand the Favourite to the listener. This adapter
 * never removes the item from its list itself.
 */
package cn.brilelix.statecouncil.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter {

    private DelFavouriteListener mDelFavouriteListener;

    public FavouriteAdapter(Context context, List<Favourite> list) {
        super(context, list);
    }

    @Override
    public void onItemDismiss(int position) {
        // Called on swipe dismissal; the favourite at this position goes to the listener, which
        // handles any removal and notification.
        mDelFavouriteListener.onDelFavourite((Favourite) mList.get(position));
    }

    public interface DelFavouriteListener {
        void onDelFavourite(Favourite mFavourite);
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void addDelFavouriteListener(DelFavouriteListener delFavouriteListener) {
        mDelFavouriteListener = delFavouriteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_favourite));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Favourite favourite = (Favourite) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(favourite.getTitle());
        // Keeps only the text before the first space, so a date that carries a time shows just its
        // date part; an empty or null date shows blank.
        viewHolder.date.setText(!TextUtils.isEmpty(favourite.getDate()) ? favourite.getDate().split(" ")[0] : "");
        String img = favourite.getImg();
        // The visibility is set in both branches because holders are recycled and may still carry
        // the previous row's state.
        if (img != null && !img.isEmpty()) { //有图片
            showPic(img, viewHolder.icon);
            viewHolder.icon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.icon.setVisibility(View.GONE);
        }


        // The save time is a millisecond timestamp, shown in full down to seconds.
        viewHolder.savetime.setText(timestampToDate(favourite.getSaveTime()));
        //删除事件
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite was captured when this row was bound, so the click reports the
                // item shown at that bind.
                if (mDelFavouriteListener != null) {
                    mDelFavouriteListener.onDelFavourite(favourite);
                }

            }
        });
    }

    /**
     * 将时间戳转换为时间
     */
    private String timestampToDate(Long beginDate) {
        // A new formatter is built on each call, using the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(beginDate));   // 时间戳转换成时间
        return sd;
    }

    /**
     * Looks up the row views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView savetime;
        SimpleDraweeView icon;
        TextView date;
        ImageView delete;

        public ViewHolder(View mView) {
            super(mView);

            savetime = (TextView) mView.findViewById(R.id.savetime);
            delete = (ImageView) mView.findViewById(R.id.delete);
            title = (TextView) mView.findViewById(R.id.title);
            icon = (SimpleDraweeView) mView.findViewById(R.id.icon);
            date = (TextView) mView.findViewById(R.id.date);

        }
    }

}
