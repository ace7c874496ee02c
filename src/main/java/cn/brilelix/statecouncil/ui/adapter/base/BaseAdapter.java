/*
 * Common base for the app's RecyclerView adapters. It holds the item list and the hosting
 * activity, inflates row layouts, and gives each bound row a click that passes its item to one
 * optional listener. Subclasses call super.onBindViewHolder to get that click, then fill in their
 * own views. showPic loads a network image into a SimpleDraweeView and follows the activity's
 * picture setting. The ItemTouchHelperAdapter move and dismiss callbacks do nothing by default,
 * and the list is kept as given rather than copied.
 */
package cn.brilelix.statecouncil.ui.adapter.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;
import cn.brilelix.statecouncil.ui.adapter.helper.ItemTouchHelperAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    protected BaseActivity cxt;

    protected List<T> mList;

    protected AdapterItemClickListen mAdapterItemClickListen;

    public BaseAdapter(Context context, List<T> list) {
        // The context must be a BaseActivity, because any other Context makes this cast throw
        // ClassCastException.
        this.cxt = (BaseActivity) context;
        mList = list;
    }

    protected View inflateViewLayout(ViewGroup parent, int layoutId) {
        // With attachToRoot false, the RecyclerView's layout params are applied without adding the
        // view, since RecyclerView attaches it itself.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public void setAdapterItemClickListen(AdapterItemClickListen adapterItemClickListen) {
        this.mAdapterItemClickListen = adapterItemClickListen;
    }

    public interface AdapterItemClickListen<T> {
        void onAdapterItemClickListen(T t);
    }


    public List<T> getList() {
        return mList;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false reports that no move took place, so dragging to reorder stays off unless
        // a subclass overrides this.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mAdapterItemClickListen != null) {//item点击事件
                    // The item is looked up by the position this row was given when it was bound.
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    //公共item
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;
        public SimpleDraweeView mIcon;
        public TextView mDate;


        public ViewHolder(View mView) {
            super(mView);

            mTitle = (TextView) mView.findViewById(R.id.title);
            mIcon = (SimpleDraweeView) mView.findViewById(R.id.icon);
            mDate = (TextView) mView.findViewById(R.id.date);

        }
    }

    //显示网络图片
    protected void showPic(String img, SimpleDraweeView mIcon) {
        // Clears the image when the activity has pictures turned off, so a recycled view does not
        // keep an earlier row's picture.
        if (!cxt.isShowPic()) {
            mIcon.setController(null);
            return;
        }
        // img must not be null. Values starting with http: or https: are used unchanged, and any
        // other value is appended to the portal's base address, so "a/b.jpg" becomes that base
        // followed by "a/b.jpg".
        Uri imgUri = Uri.parse(
                img.startsWith("http:") || img.startsWith("https:") ? img : "http://www.city-portal.example/" + img);
        mIcon.setImageURI(imgUri);

    }
}
