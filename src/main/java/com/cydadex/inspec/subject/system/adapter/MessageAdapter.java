/*
 * Binds a list of message entries into a RecyclerView with three row layouts, chosen by each
 * entry's mType. getItemViewType maps mType to 1, 2 or 3, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then fills the title, the date and either an icon
 * or the content. Rows of types 2 and 3 report taps to the OnMessageListener set through
 * setOnMessageListener. updateData and addDatas change the backing list and redraw the whole view.
 */
package com.cydadex.inspec.subject.system.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.system.bean.MessageListBean;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Held by reference, not copied: the caller's list is what addDatas appends to and what the
     * rows read at bind time and at click time.
     */
    private List<MessageListBean.Lists> list;
    private OnMessageListener onMessageListener;

    public MessageAdapter(Context mContext, List<MessageListBean.Lists> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Swaps in a new list and redraws every row; null is accepted and shows nothing.
     */
    public void updateData(List<MessageListBean.Lists> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Needs a non-null current list, since it appends into that same list object; the whole view
     * is redrawn, not just the added range.
     */
    public void addDatas(List<MessageListBean.Lists> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: mType "2" gives 2, while null, "4" or any other text falls back to 1, the same
        // as "1".
        int itemType = 1;
        String mtypeString = list.get(position).mType;
        if ("1".equals(mtypeString)) {
            itemType = 1;
        } else if ("2".equals(mtypeString)) {
            itemType = 2;
        } else if ("3".equals(mtypeString)) {
            itemType = 3;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        View v;
        // Type 1 uses layout_message_item3 with ViewHolder3, type 2 uses layout_message_item1 with
        // ViewHolder, and type 3 uses layout_message_item2 with ViewHolder2. getItemViewType only
        // returns these three values, so holder is never left null.
        if (type == 1) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_message_item3, viewGroup, false);
            holder = new ViewHolder3(v);
        } else if (type == 2) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_message_item1, viewGroup, false);
            holder = new ViewHolder(v);
        } else if (type == 3) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_message_item2, viewGroup, false);
            holder = new ViewHolder2(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.title.setText(list.get(position).title);
            holder1.date.setText(list.get(position).createTime);
            ImageOptionsUtils.setImage(list.get(position).icon, holder1.image);
            // The click handler captures the position bound here and looks the entry up only when
            // tapped; while the listener is null, taps do nothing.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMessageListener != null) {
                        onMessageListener.OnMessage(list.get(position));
                    }
                }
            });
        } else if (holder instanceof ViewHolder2) {
            ViewHolder2 holder2 = (ViewHolder2) holder;
            holder2.title.setText(list.get(position).title);
            holder2.date.setText(list.get(position).createTime);
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMessageListener != null) {
                        onMessageListener.OnMessage(list.get(position));
                    }
                }
            });
        } else if (holder instanceof ViewHolder3) {
            // Type 1 rows show the content text and get no click listener, so taps on them reach
            // no OnMessageListener.
            ViewHolder3 holder3 = (ViewHolder3) holder;
            holder3.title.setText(list.get(position).title);
            holder3.date.setText(list.get(position).createTime);
            holder3.centent.setText(list.get(position).content);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }


    /**
     * Holder for type 1 rows.
     */
    public class ViewHolder3 extends RecyclerView.ViewHolder {
        public TextView title, date, centent;

        public ViewHolder3(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            centent = (TextView) itemView.findViewById(R.id.centent);
        }
    }

    public class ViewHolder2 extends RecyclerView.ViewHolder {
        public TextView title, date, centent;

        public ViewHolder2(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            centent = (TextView) itemView.findViewById(R.id.centent);
        }
    }

    /**
     * Holder for type 2 rows, the only holder with an icon image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date, centent;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            centent = (TextView) itemView.findViewById(R.id.centent);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    /**
     * Can be set or replaced at any time; click handlers read the field when the tap happens, so
     * rows already bound use the newest listener.
     */
    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

}
