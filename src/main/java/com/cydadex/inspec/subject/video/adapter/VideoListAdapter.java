/*
 * Binds video entries to the rows of a RecyclerView. Each row shows a thumbnail, a title and a
 * creation time, plus a play area. The adapter keeps the list reference it is handed and reads
 * from it both on bind and on click. updateData swaps in a whole new list, addDatas appends to the
 * current one, and both then redraw every row. A tap on the play area passes that row's entry to
 * the listener registered through setOnVideoPlayListener.
 */
package com.cydadex.inspec.subject.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydadex.inspec.subject.video.bean.VideoListBean;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 视频列表的适配器
 */

public class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, and getItemCount then reports zero rows; addDatas appends into this same list,
     * so it must be a mutable list.
     */
    private List<VideoListBean.Lists> list;
    private Context mContext;
    private OnVideoPlayListener onVideoPlayListener;

    public VideoListAdapter(Context con, List<VideoListBean.Lists> list) {
        this.list = list;
        this.mContext = con;
    }

    public void updateData(List<VideoListBean.Lists> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<VideoListBean.Lists> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {
        // position is final so the click listener below can capture it, and the entry is looked up
        // again at click time from whatever list is current.
        final VideoListBean.Lists bean = list.get(position);
        ViewHolder hodler = (ViewHolder) mHolder;

        ImageOptionsUtils.setImage(bean.icon, hodler.mPic);
        hodler.mTitle.setText(bean.title);
        hodler.tv_video_date.setText(bean.createtime);

        // Tags the play view with its row position under a resource-id key, as View.setTag(int,
        // Object) requires.
        hodler.play.setTag(R.string.app_name, position);
        hodler.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoPlayListener.setVideoPlayListener(list.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPic;
        public TextView mTitle, tv_video_date;
        public LinearLayout play;

        /**
         * Looks up the row's views once per inflated row, so each bind only sets values.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.img_video_content1);
            mTitle = (TextView) itemView.findViewById(R.id.tv_video_content1);
            play = (LinearLayout) itemView.findViewById(R.id.ll_play);
            tv_video_date = (TextView) itemView.findViewById(R.id.tv_video_date);
        }
    }
}
