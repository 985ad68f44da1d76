/*
 * Binds a list of IndexListBean.Lists to rows that show each item's number and name, and reports a
 * tapped row's bean to the OnIndexListener. updateData swaps in a new list, while addDatas appends
 * to the list currently held. Both redraw every row.
 */
package com.cydadex.inspec.subject.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.index.bean.IndexListBean;
import com.cydadex.inspect.R;

import java.util.List;

public class IndexAlapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<IndexListBean.Lists> list;
    private OnIndexListener onIndexListener;

    public IndexAlapter(Context mContext, List<IndexListBean.Lists> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<IndexListBean.Lists> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list was last passed in, so after updateData the caller's own list
     * grows too.
     */
    public void addDatas(List<IndexListBean.Lists> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_index_item, parent, false);
        //创建ViewHolder对象
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click listener captures this position's bean, and a recycled holder gets a fresh
        // listener on each bind.
        final IndexListBean.Lists data = list.get(position);
        final ViewHolder hodler = (ViewHolder) holder;
        hodler.tv_cord.setText(data.tNum);
        hodler.tv_name.setText(data.tName);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnIndexListener must run
                // before any row can be tapped.
                onIndexListener.OnIndex(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_cord, tv_name;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_cord = (TextView) itemView.findViewById(R.id.tv_cord);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnIndexListener(OnIndexListener onIndexListener) {
        this.onIndexListener = onIndexListener;
    }
}
