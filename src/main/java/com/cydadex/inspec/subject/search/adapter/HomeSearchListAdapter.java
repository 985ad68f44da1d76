/*
 * Lists the items of one search category and picks the row layout from that category's cType: "1"
 * or "3" use a title, date and icon row, and any other value uses a question row with asker name,
 * avatar, VIP mark, view count and time. Because cType comes from the Lists passed to the
 * constructor, every row in one adapter uses the same layout, and onCreateViewHolder and
 * onBindViewHolder must apply the same test. Taps are passed out as the cType plus the tapped item
 * through OnFatementListListener.
 */
package com.cydadex.inspec.subject.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.search.bean.HomeSearchBean;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

public class HomeSearchListAdapter extends RecyclerView.Adapter {

    private List<HomeSearchBean.List2> list;
    /**
     * Kept for its cType, which chooses the layout and is handed to the tap listener; updateData
     * does not change it.
     */
    private HomeSearchBean.Lists lists;
    private OnFatementListListener onFatementListListener;

    private Context mContext;
    public HomeSearchListAdapter(Context mContext, HomeSearchBean.Lists lists) {
        this.mContext = mContext;
        this.lists = lists;
        // The rows start as the category's own list object, so addDatas appends into that same
        // list inside the Lists bean.
        this.list = lists.list;
    }
    public void updateData(List<HomeSearchBean.List2> list) {
        // After this call the rows are no longer the category's list, but the layout still follows
        // the original category's cType.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<HomeSearchBean.List2> list) {
        // Appends in place and requires the current list to be non-null, since addAll is called on
        // it directly.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is not used; the holder type depends only on cType.
        if (lists.cType.equals("1") || lists.cType.equals("3")) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_pdf_item, parent, false);
            holder = new HomeSearchListAdapter.ViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_disabuse_item, parent, false);
            holder = new HomeSearchListAdapter.ViewHolder2(v);
        }

        return holder;
    }

    public void setOnFatementListListener(OnFatementListListener listener) {
        this.onFatementListListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HomeSearchBean.List2 datas = list.get(position);

        // Repeats the onCreateViewHolder test so the cast matches the holder that was built; if
        // the two tests differed the cast would throw ClassCastException.
        if (lists.cType.equals("1") || lists.cType.equals("3")) {
            ViewHolder hodler = (ViewHolder) holder;
            hodler.tv_courseware_content1.setText(datas.title);
            // Column name and creation time share one line, separated by four spaces.
            hodler.tv_courseware_date1.setText(datas.columnName + "    " + datas.createTime);
            ImageOptionsUtils.setImage(datas.icon, hodler.img_courseware1);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFatementListListener != null) {
                        // The item is read from the list at tap time, not captured at bind time.
                        onFatementListListener.fatementList(lists.cType, list.get(position));
                    }
                }
            });
        }else {
            ViewHolder2 hodler = (ViewHolder2) holder;
            hodler.tv_name.setText(datas.ask_name);
            hodler.tv_content.setText(datas.title);
            // The count is followed by the see_num string resource in the same text.
            hodler.seeknum.setText(datas.see_num + mContext.getString(R.string.see_num));
            hodler.tv_date.setText(datas.ask_time);

            // Only "1" shows the VIP mark; any other value hides it with INVISIBLE, which keeps
            // its space in the layout.
            if (datas.ask_vip.equals("1")) {
                hodler.isvip.setVisibility(View.VISIBLE);
            }else {
                // This reset is needed because recycled holders would otherwise keep a previous
                // row's visible VIP mark.
                hodler.isvip.setVisibility(View.INVISIBLE);
            }
            ImageOptionsUtils.setSamll(datas.ask_photo, hodler.iv_samll);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFatementListListener != null) {
                        onFatementListListener.fatementList(lists.cType, list.get(position));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /** 标题*/
        public TextView tv_courseware_content1;
        /** 日期*/
        public TextView tv_courseware_date1;
        /** 图片*/
        public ImageView img_courseware1;


        public ViewHolder(View itemView) {
            super(itemView);

            tv_courseware_content1 = (TextView) itemView
                    .findViewById(R.id.tv_courseware_content1);
            tv_courseware_date1 = (TextView) itemView
                    .findViewById(R.id.tv_courseware_date1);
            img_courseware1 = (ImageView) itemView.findViewById(R.id.img_courseware1);
        }

    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        /** 头像 */
        public ImageView iv_samll;
        /** 昵称 */
        public TextView tv_name;
        /** VIP */
        public ImageView isvip;
        /** 内容*/
        public  TextView tv_content;
        /** 点击数*/
        public TextView seeknum;
        /** 时间*/
        public TextView tv_date;

        public ViewHolder2(View itemView) {
            super(itemView);

            iv_samll = (ImageView) itemView.findViewById(R.id.iv_samll);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            isvip = (ImageView) itemView.findViewById(R.id.isvip);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            seeknum = (TextView) itemView.findViewById(R.id.seeknum);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }

    }

}
