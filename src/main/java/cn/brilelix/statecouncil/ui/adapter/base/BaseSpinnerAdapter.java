package cn.brilelix.statecouncil.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;

import java.util.List;

/**
 * 下拉框（Spinner）适配器基类：一行一个文字，子类在 setHolderView 里填
 */
public abstract class BaseSpinnerAdapter extends android.widget.BaseAdapter {

    protected Context cxt;

    protected List mList;

    public BaseSpinnerAdapter(Context context, List list) {
        cxt = context;
        mList = list;
    }

    protected abstract void setHolderView(int position, ViewHolder holder);

    @Override
    public int getCount() {
        return mList.size();
    }

    // @ItemSelect 收到的就是这一项
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(cxt).inflate(R.layout.adapter_spinner, parent, false);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.title));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setHolderView(position, holder);
        return convertView;
    }

    public class ViewHolder {
        private TextView title;

        ViewHolder(TextView title) {
            this.title = title;
        }

        public TextView getTitle() {
            return title;
        }
    }
}
