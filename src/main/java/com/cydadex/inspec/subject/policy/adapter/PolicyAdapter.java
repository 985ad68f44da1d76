/*
 * RecyclerView adapter that shows policy rows with a title, a date and area line, and an icon, and
 * forwards row taps to a PolicyListeren. updateData replaces the held list and addDatas appends to
 * it; both redraw everything. PolicySearchActivity picks between them by page number.
 */
package com.cydadex.inspec.subject.policy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.policy.PolicyListeren;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

public class PolicyAdapter extends RecyclerView.Adapter {
    /**
     * May be swapped wholesale by updateData; getItemCount treats null as empty.
     */
    private List<PolicyListBean.FileData.Lists> list;
    private Context mContext;
    private PolicyListeren onPolicyListeren;


    public PolicyAdapter(Context c, List<PolicyListBean.FileData.Lists> mList) {
        this.mContext = c;
        this.list = mList;
    }

    //更新列表
    public void updateData(List<PolicyListBean.FileData.Lists> mList) {
        // Keeps the caller's list object itself, so a later addDatas appends into that same list.
        this.list = mList;
        notifyDataSetChanged();
    }

    //列表增加项数
    public void addDatas(List<PolicyListBean.FileData.Lists> mList) {
        // Appends into the list currently held, so that list must be non-null and modifiable.
        this.list.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_policy_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Held as final so that each row's click listener reports its own bean.
        final PolicyListBean.FileData.Lists data = list.get(position);
        ViewHolder hodler = (PolicyAdapter.ViewHolder) holder;

        hodler.tv_title.setText(data.title);
        // Example: createTime "X" and areacode "Y" display as "X   Y", with three spaces between
        // them.
        hodler.tv_date.setText(data.createTime + "   " + data.areacode);

        ImageOptionsUtils.setImage(data.icon, hodler.iv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is ignored.
                if (onPolicyListeren != null) {
                    onPolicyListeren.OnPolicyListeren(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_title;
        public TextView tv_date;
        public ImageView iv_img;

        public ViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.img_content1);
            tv_title = (TextView) view.findViewById(R.id.tv_file_content1);
            tv_date = (TextView) view.findViewById(R.id.tv_file_date1);
        }
    }

    public void setOnPolicyListeren(PolicyListeren listeren) {
        this.onPolicyListeren = listeren;
    }
}
