/*
 * Shows category tabs as rows and keeps exactly one of them highlighted. thisPosition holds the
 * highlighted index and starts at 0, so the first tab is marked before any click. A click is
 * handled only once a listener is set; it moves the highlight, redraws every row and hands the
 * tapped tab to the listener. For tabs A, B and C, tapping C sets thisPosition to 2, and after the
 * redraw C is white on the selected background while A and B are gray.
 */
package com.cydadex.inspec.subject.video.adapter;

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

/**
 * 视频类别的适配器
 */

public class VideoTypeAdapter extends RecyclerView.Adapter {
    private List<PolicytabBean.Tab> list;
    private Context mContext;
    private OnVideoTypeListener onVideoTypeListener;
    /**
     * updateData does not reset this, so after a list change the highlight stays at the old index,
     * and if the new list is shorter no row is highlighted.
     */
    private int thisPosition = 0;

    public VideoTypeAdapter(Context mContext, List<PolicytabBean.Tab> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<PolicytabBean.Tab> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_type_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(list.get(position).cName);
        // Both branches set the text color and the background, so a recycled row never keeps the
        // style of the row it last showed.
        if (thisPosition == position) {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tv_title.setBackgroundResource(R.drawable.back_select_video);
        } else {
            viewHolder.tv_title.setTextColor(mContext.getResources().getColor(R.color.block_grag));
            viewHolder.tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.home_view));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVideoTypeListener != null) {
                    thisPosition = position;
                    notifyDataSetChanged();
                    onVideoTypeListener.setVideoTypeListener(list.get(position));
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
            tv_title = (TextView) itemView.findViewById(R.id.text);

        }
    }

    public void setOnVideoTypeListener(OnVideoTypeListener onVideoTypeListener) {
        this.onVideoTypeListener = onVideoTypeListener;
    }
}
