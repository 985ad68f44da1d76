/*
 * Grid adapter for recharge options that highlights the tapped item and reports it through
 * PayMonryListener. Each getView inflates a fresh layout_money view and shows the bonus beans and
 * the price. It restyles the cell to white text on the highlighted background only when its
 * position equals select. A tap stores the position in select and calls notifyDataSetChanged, so
 * every cell is rebuilt with the new highlight.
 */
package com.cydadex.inspec.subject.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class MoneyAdapter extends CommonAdapter {
    private List<PayMonryBean.PayData> list;
    private Context mContext;
    private PayMonryListener mOnItemSelectClickListener;
    /**
     * Position of the highlighted item; the start value 99 matches no position in a list shorter
     * than 100, so nothing is highlighted before the first tap.
     */
    private int select = 99;

    public MoneyAdapter(Context con, List<PayMonryBean.PayData> list) {
        super(con, list);
        this.list = list;
        this.mContext = con;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because every cell is newly inflated, unselected cells need no style reset.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_money, null);
        Viewholder holder = new Viewholder();
        holder.mTvName = (TextView) view.findViewById(R.id.id_name);
        holder.tv_money = (TextView) view.findViewById(R.id.id_money);
        holder.ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        if (select == position) {
            holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.ll_back.setBackgroundResource(R.drawable.back_seek_money2);
        }
        holder.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectClickListener != null) {
                    mOnItemSelectClickListener.onSelectClick(list.get(position));
                }
                select = position;
                notifyDataSetChanged();
            }
        });
        holder.mTvName.setText(list.get(position).rAmount + "问豆");
        holder.tv_money.setText(list.get(position).payAmountDouble + "元");
        return view;
    }

    public void setOnItemSelectClickListener(PayMonryListener mOnItemSelectClickListener) {
        this.mOnItemSelectClickListener = mOnItemSelectClickListener;
    }

    private class Viewholder {
        public TextView mTvName, tv_money;
        public LinearLayout ll_back;
    }
}
