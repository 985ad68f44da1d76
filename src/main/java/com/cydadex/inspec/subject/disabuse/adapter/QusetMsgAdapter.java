/*
 * Renders each Reply of a question as one list row: the label, avatar, name, time and content come
 * straight from the reply, and only the VIP badge depends on who wrote it. The asker's flag is
 * given once at construction, because a follow-up row ignores its own vip_type. Rows are recycled
 * through a Viewholder kept in the view's tag, so getView inflates only when the list has no row
 * to reuse.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg.Data.Reply;
import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 问题的回复. A reply with status "1" is the asker's follow-up: it is labelled 追问 and shows the
 * asker's VIP flag; the expert's replies show their own vip_type.
 */
public class QusetMsgAdapter extends CommonAdapter<Reply> {
    /**
     * Fixed for the adapter's life; every follow-up row shows this same value.
     */
    private boolean askVip;

    public QusetMsgAdapter(Context context, List<Reply> list, boolean askVip) {
        super(context, list);
        this.askVip = askVip;
    }

    /**
     * The number of replies, 0 when the response has no reply list.
     */
    public int getListSize() {
        // Delegates to CommonAdapter.getCount, where the null check lives.
        return getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_quest_msg_item, null);
            holder = new Viewholder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_samll = (ImageView) convertView.findViewById(R.id.iv_samll);
            holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.isvip = (ImageView) convertView.findViewById(R.id.isvip);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        Reply reply = getItem(position);
        // Only the exact string "1" counts; null or any other status is treated as an expert
        // reply.
        boolean isAsk = "1".equals(reply.status);
        holder.tv_name.setText(isAsk ? "追问" : "回复");
        ImageOptionsUtils.setSamll(reply.photo, holder.iv_samll);
        holder.tv_name1.setText(reply.name);
        holder.tv_data.setText(reply.time);
        holder.tv_content.setText(reply.content);
        // For example, status "0" with vip_type "1" shows the badge, while status "1" ignores
        // vip_type and uses askVip.
        boolean isvip = isAsk ? askVip : "1".equals(reply.vip_type);
        holder.isvip.setVisibility(isvip ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class Viewholder {
        TextView tv_name, tv_name1, tv_data, tv_content;
        ImageView iv_samll, isvip;
    }
}
