/*
 * Adapter for a popup list of ItemBean rows that colours the row whose id equals the selected id
 * and passes taps to an OnListItemListener.
 */
package com.cydadex.inspec.subject.policy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.policy.bean.ItemBean;
import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * PopupWindow显示的条目
 */
public class ListItemAdapter extends CommonAdapter {
    private Context mContext;
    private List<ItemBean> list;
    private OnListItemListener mOnListItemListener;
    /**
     * Id of the selected item, compared against each row's id.
     */
    private String selectCord = "";
    public ListItemAdapter(Context con, List<ItemBean> lis, String id) {
        super(con, lis);
        mContext = con;
        list = lis;
        selectCord = id;
    }

    //更新列表
    public void addItem(List<ItemBean> lis, String id) {
        // Replaces the whole list and selection rather than appending, then redraws.
        list = lis;
        selectCord = id;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflates a new row on every call and ignores the recycled view, so a row that does not
        // match keeps the layout's default colour.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.pop_date_item, null);
        Viewholder holder = new Viewholder();
        holder.mTvName = (TextView) layout.findViewById(R.id.text);
        if(selectCord.equals(list.get(position).id)) {
            holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
        }
        holder.mTvName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Precondition: setOnListItemListener must have been called before any row is
                // tapped.
                mOnListItemListener.ListItem(list.get(position));
            }
        });
        holder.mTvName.setText(list.get(position).name);
        return layout;
    }

    public void setOnListItemListener(OnListItemListener mOnListItemListener) {

        this.mOnListItemListener = mOnListItemListener;
    }

    private class Viewholder {
        public TextView mTvName;

    }

}
