/*
 * RecyclerView adapter listing VIP plans from PayMonryBean.PayData. Each row shows a duration, a
 * price, a struck-through original price and an optional discount tag. The original price comes
 * from the row position, not from the data: positions 0 to 3 map to fixed amounts. updateData
 * swaps in a new list and addDatas appends to the current one, and both redraw every row. A row's
 * open button passes that row's plan to the PayMonryListener, if one is set.
 */
package com.cydadex.inspec.subject.me.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspect.R;

import java.util.List;

public class OpenVipAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<PayMonryBean.PayData> list;
    private PayMonryListener mOnItemSelectClickListener;

    public OpenVipAdapter(Context mContext, List<PayMonryBean.PayData> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<PayMonryBean.PayData> list) {
        // The list is kept by reference, so a later addDatas appends into the caller's list
        // object.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<PayMonryBean.PayData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_viplist, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolders(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolders hodlers = (ViewHolders) holder;
        // Positions 2 and 3 both show 298; this switch sets no original price for rows past
        // position 3.
        switch (position) {
            case 0:
                hodlers.tv_yuan.setText("128元");
                break;
            case 1:
                hodlers.tv_yuan.setText("238元");
                break;
            case 2:
                hodlers.tv_yuan.setText("298元");
                break;
            case 3:
                hodlers.tv_yuan.setText("298元");
                break;
        }
        // rAmount is shown here as a number of months, while MoneyAdapter shows the same field as
        // beans.
        hodlers.tv_data.setText(list.get(position).rAmount + "个月");
        // A price of exactly 50, such as "50" or "50.0", shows the discount tag. An empty or
        // non-numeric price shows none.
        String price = list.get(position).payAmountDouble;
        if (price.matches("\\d+(\\.\\d+)?") && Double.parseDouble(price) == 50) {
            hodlers.tv_you.setVisibility(View.VISIBLE);
        } else {
            hodlers.tv_you.setVisibility(View.INVISIBLE);
        }
        hodlers.tv_price.setText(list.get(position).payAmountDouble + "元");
        // OR-ing in the strike-through flag keeps the paint's other flags, and repeating it on a
        // rebound row changes nothing.
        hodlers.tv_yuan.getPaint().setFlags(hodlers.tv_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        hodlers.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectClickListener != null) {
                    // position is captured when the row is bound; the listener receives the plan
                    // at that index in the list as it stands at tap time.
                    mOnItemSelectClickListener.onSelectClick(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class ViewHolders extends RecyclerView.ViewHolder {
        public TextView tv_price, tv_data, tv_yuan, tv_you;
        public Button btn_open;

        public ViewHolders(View itemView) {
            super(itemView);
            tv_data = (TextView) itemView.findViewById(R.id.pay_data);
            tv_price = (TextView) itemView.findViewById(R.id.pay_num);
            tv_yuan = (TextView) itemView.findViewById(R.id.original);
            tv_you = (TextView) itemView.findViewById(R.id.discounts);
            btn_open = (Button) itemView.findViewById(R.id.openVIP);
        }
    }

    public void setOnItemSelectClickListener(PayMonryListener mOnItemSelectClickListener) {
        this.mOnItemSelectClickListener = mOnItemSelectClickListener;
    }
}
