package com.cydadex.inspec.subject.use.adapter;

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

/**
 * 软件使用说明的条目. Like PolicyAdapter, but the date line shows only the date, because these
 * articles carry no area code.
 */
public class UseAdapter extends RecyclerView.Adapter {
    private List<PolicyListBean.FileData.Lists> list;
    private PolicyListeren onPolicyListeren;

    public UseAdapter(Context c, List<PolicyListBean.FileData.Lists> mList) {
        this.list = mList;
    }

    public void updateData(List<PolicyListBean.FileData.Lists> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

    public void addDatas(List<PolicyListBean.FileData.Lists> mList) {
        this.list.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_policy_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PolicyListBean.FileData.Lists data = list.get(position);
        ViewHolder hodler = (ViewHolder) holder;
        hodler.tv_title.setText(data.title);
        hodler.tv_date.setText(data.createTime);
        ImageOptionsUtils.setImage(data.icon, hodler.iv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public class ViewHolder extends RecyclerView.ViewHolder {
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
