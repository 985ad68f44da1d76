/*
 * Binds each Tab's cName into a row and reports a row tap to the listener set through
 * setOnPolicyItemListener. The list is held by reference and replaced whole by updateData, and
 * getItemCount, onBindViewHolder and the click handlers all read that one field.
 */
package com.cydadex.inspec.subject.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.adapter.OnPolicyItemListener;
import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 视频分类列表: one row per category under the selected tab.
 */
public class VideoList2Adapter extends RecyclerView.Adapter {
    private OnPolicyItemListener onPolicyItemListener;
    private List<PolicytabBean.Tab> list;

    public VideoList2Adapter(Context context, List<PolicytabBean.Tab> list) {
        this.list = list;
    }

    /**
     * Replaces the reference and redraws every row, which also rebinds the click listeners with
     * current positions.
     */
    public void updateData(List<PolicytabBean.Tab> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_list2_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(list.get(position).cName);
        // A new listener is made on each bind and captures position; it reads list only when
        // tapped, so it gets whatever sits at that index in the list held then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onPolicyItemListener != null) {
                    onPolicyItemListener.setItemListener(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than failing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_video_type_name);
        }
    }

    public void setOnPolicyItemListener(OnPolicyItemListener onPolicyItemListener) {
        this.onPolicyItemListener = onPolicyItemListener;
    }
}
