/*
 * Binds Reply entries from a message's reply list to RecyclerView rows, each showing a fixed
 * label, the replier's avatar, name, time, content and a VIP badge. updateData swaps in a new list
 * and addDatas appends to the held one, and both redraw every row. getItemCount treats a null list
 * as empty, so an adapter built with null shows no rows until updateData supplies a list.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg.Data.Reply;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 全部问政消息
 *
 */
public class DisabuseMsgAllAdapter extends RecyclerView.Adapter {
    private List<Reply> list;
    private Context mContext;
    private OnDisaBuseListener disaBuseListener;

    public DisabuseMsgAllAdapter(Context mContext, List<Reply> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<Reply> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<Reply> list) {
        // Calls addAll on the held list, so it fails if the constructor or updateData supplied
        // null. It also changes that caller-owned list in place.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_quest_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public void setOnDisaBuseListener(OnDisaBuseListener disa) {
        disaBuseListener = disa;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Reply reply = list.get(position);
        ViewHolder hodlers = (ViewHolder) holder;
        // The same fixed label is written on every row, whatever the reply holds.
        hodlers.tv_name.setText("回复");
        ImageOptionsUtils.setSamll(reply.photo, hodlers.iv_samll);
        hodlers.tv_name1.setText(reply.name);
        hodlers.tv_data.setText(reply.time);
        hodlers.tv_content.setText(reply.content);
        boolean isvip = false;
        // Calling equals on the constant keeps a null vip_type from throwing. Any value other than
        // 1, including null, hides the badge.
        if ("1".equals(reply.vip_type)){
            isvip = true;
        }

        if (isvip) {
            hodlers.isvip.setVisibility(View.VISIBLE);
        } else {
           // GONE removes the badge from the layout, so the row does not keep the space the badge
           // would take.
           hodlers.isvip.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_samll;
        public TextView tv_name1;
        public ImageView isvip;
        public TextView tv_data;
        public TextView tv_content;
        public RelativeLayout rl_column;
        public TextView tv_column_name;
        public ImageView img_heart;
        public TextView tv_num;

        /**
         * Looks up every child view once when the holder is created, so binding only sets values
         * on the stored references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_samll = (ImageView) itemView.findViewById(R.id.iv_samll);
            tv_name1 = (TextView) itemView.findViewById(R.id.tv_name1);
            isvip = (ImageView) itemView.findViewById(R.id.isvip);
            tv_data = (TextView) itemView.findViewById(R.id.tv_data);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            rl_column = (RelativeLayout) itemView.findViewById(R.id.rl_column);
            tv_column_name = (TextView) itemView.findViewById(R.id.tv_column_name);
            img_heart = (ImageView) itemView.findViewById(R.id.img_heart);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

}
