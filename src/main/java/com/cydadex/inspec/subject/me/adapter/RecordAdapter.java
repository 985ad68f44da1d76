/*
 * RecyclerView adapter that flattens date groups of transaction records into one list, with a date
 * header row before each group's entries. upInitList rebuilds the flat list and the header list
 * from scratch, while addInitList appends one page's worth of both. getItemViewType chooses the
 * header or entry layout by checking whether the item at a position is in the header list, and
 * onBindViewHolder fills the matching holder.
 */
package com.cydadex.inspec.subject.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.subject.me.bean.RecordBean;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Flat list in display order, with headers and entries mixed; every position index refers to
     * it.
     */
    private List<RecordBean.Msg> allList;//所有数据
    /**
     * Header items only, each also present in allList; used solely to tell headers from entries.
     */
    private List<RecordBean.Msg> dateList;
    private OnRecordListener onRecordListener;


    public RecordAdapter(Context mContext, List<RecordBean.Lists> list) {
        this.mContext = mContext;
        dateList = new ArrayList<RecordBean.Msg>();
        allList = new ArrayList<RecordBean.Msg>();
        upInitList(list);
    }

    public void updateData(List<RecordBean.Lists> list) {
        upInitList(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<RecordBean.Lists> list) {
        addInitList(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is a date header and 1 a transaction entry; contains scans the header list, so
        // the cost grows with the number of loaded dates.
        if (dateList.contains(allList.get(position))) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_record_item_date, parent, false);
            holder = new ViewHolder2(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_record_item_msg, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.onRecordListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder2) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.tv_dates.setText(allList.get(position).tag);
        } else {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_type.setText(allList.get(position).op_name);
            holder1.tv_money.setText("￥" +allList.get(position).money);
            holder1.tv_date.setText(allList.get(position).op_time);
            // op_type "1" is labelled as a recharge; any other value is labelled as a spend.
            if (allList.get(position).op_type.equals("1")) {
                holder1.tv_beans.setText("充值");
            } else {
                holder1.tv_beans.setText("消费");
            }
        }
    }

    @Override
    public int getItemCount() {
        return allList == null ? 0 : allList.size();
    }

    private void upInitList(List<RecordBean.Lists> list) {
        List<RecordBean.Msg> dateList2 = new ArrayList<RecordBean.Msg>();
        List<RecordBean.Msg> allList2 = new ArrayList<RecordBean.Msg>();
        for (int i = 0; i < list.size(); i++) {
            // Msg is an inner class of RecordBean, so each header needs a throwaway RecordBean
            // instance; only its tag is set.
            RecordBean.Msg bean = new RecordBean().new Msg();
            bean.tag = list.get(i).date;
            dateList2.add(bean);
            allList2.add(bean);
            // Example: group A with 2 entries and group B with 1 give allList [A, a1, a2, B, b1]
            // and dateList [A, B], which is 5 rows.
            allList2.addAll(list.get(i).list);
        }
        // Both lists are built first and then assigned together, so the two fields always come
        // from the same input.
        dateList = dateList2;
        allList = allList2;
    }

    private void addInitList(List<RecordBean.Lists> list) {
        List<RecordBean.Msg> dateList = new ArrayList<RecordBean.Msg>();
        List<RecordBean.Msg> allList = new ArrayList<RecordBean.Msg>();
        for (int i = 0; i < list.size(); i++) {
            RecordBean.Msg bean = new RecordBean().new Msg();
            bean.tag = list.get(i).date;
            dateList.add(bean);
            allList.add(bean);
            allList.addAll(list.get(i).list);
        }
        // Appended headers are not merged with those already present, so a date that appears on
        // two pages shows as two header rows.
        this.dateList.addAll(dateList);
        this.allList.addAll(allList);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_type, tv_money, tv_date, tv_beans;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_beans = (TextView) itemView.findViewById(R.id.tv_beans);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        public TextView tv_dates;

        public ViewHolder2(View itemView) {
            super(itemView);
            tv_dates = (TextView) itemView.findViewById(R.id.tv_dates);
        }
    }
}
