/*
 * Binds IndexLisstBean.Lists items to rows that show only the item name, and passes a tapped row's
 * bean to the IndexMsgLstener. In IndexListActivity, that callback sends the detail request.
 * updateData swaps the held list and addDatas appends to it, and both redraw all rows.
 */
package com.cydadex.inspec.subject.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.index.bean.IndexLisstBean;
import com.cydadex.inspect.R;

import java.util.List;

public class IndexList2Adapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<IndexLisstBean.Lists> list;
    private IndexMsgLstener indexMsgListener;
    public IndexList2Adapter(Context mContext, List<IndexLisstBean.Lists> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<IndexLisstBean.Lists> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list last given to updateData or the constructor, so that caller-owned list
     * is changed as well.
     */
    public void addDatas(List<IndexLisstBean.Lists> list) {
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
        final IndexLisstBean.Lists data = list.get(position);
        final ViewHolder hodler = (ViewHolder) holder;
        // The rows reuse the layout that has a number view, so that view is hidden here and the
        // row shows only the name.
        hodler.tv_cord.setVisibility(View.GONE);
        hodler.tv_name.setText(data.iName);
        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made, so setIndexMsgLstener must be called before rows are
                // tapped.
                indexMsgListener.OnIndexMsgLstener(data);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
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

    public void setIndexMsgLstener(IndexMsgLstener indexMsgListener) {
        this.indexMsgListener = indexMsgListener;
    }
}
