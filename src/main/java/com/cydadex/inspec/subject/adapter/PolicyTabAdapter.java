/*
 * Binds a list of policy tabs to RecyclerView rows, each showing the tab name and a cursor image.
 * One selected index, starting at 0, is shared by all rows: the selected row shows the cursor in
 * the highlight colour, and the others hide it and use grey. A tap updates that index, rebinds
 * every row, and then passes the tapped tab to the registered OnPolicyItemListener.
 */
package com.cydadex.inspec.subject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspect.R;

import java.util.List;

public class PolicyTabAdapter extends RecyclerView.Adapter {
    //定义接口
    private OnPolicyItemListener onPolicyItemListener;
    private Context mContext;
    private List<PolicytabBean.Tab> list;
    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is selected before any tap,
     * and updateData leaves it unchanged.
     */
    private int thisPosition = 0;

    public PolicyTabAdapter(Context context, List<PolicytabBean.Tab> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Swaps in the given list reference and redraws all rows; passing null shows no rows, because
     * getItemCount returns 0 for null.
     */
    public void updateData(List<PolicytabBean.Tab> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_policytab_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(list.get(position).cName);
        // INVISIBLE rather than GONE keeps the cursor's space, so a row keeps the same size
        // whether it is selected or not.
        if (thisPosition == position) {
            viewHolder.img_cursor.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
        } else {
            viewHolder.img_cursor.setVisibility(View.INVISIBLE);
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.block_grag));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap does nothing at all, not even moving the
                // highlight.
                if (onPolicyItemListener != null) {
                    thisPosition = position;
                    // A full refresh is needed because both the old and the new selected rows must
                    // be rebound to swap their cursor and colour.
                    notifyDataSetChanged();
                    onPolicyItemListener.setItemListener(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public ImageView img_cursor;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tab);
            img_cursor = (ImageView) itemView.findViewById(R.id.cursor);
        }
    }

    public void setOnPolicyItemListener(OnPolicyItemListener onPolicyItemListener) {
        this.onPolicyItemListener = onPolicyItemListener;
    }
}
