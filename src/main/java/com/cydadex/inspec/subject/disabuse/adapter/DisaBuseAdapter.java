/*
 * Binds DisaList entries to RecyclerView rows that show an avatar, asker name, title, view count,
 * category with time, and a VIP badge. updateData replaces the list and addDatas extends it, and
 * both redraw every row. Tapping a row hands that row's DisaList to the OnDisaBuseListener, if one
 * has been set.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean.DisaList;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

public class DisaBuseAdapter  extends RecyclerView.Adapter{
    private List<DisaList> list;
    private Context mContext;
    private OnDisaBuseListener disaBuseListener;
    public DisaBuseAdapter(Context mContext, List<DisaList> list ){
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<DisaList> list ){
        this.list= list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object the adapter already holds, which is the one last passed to the
     * constructor or updateData. That list must therefore be non-null and modifiable.
     */
    public void addDatas(List<DisaList> list ){
        this.list.addAll(list);
        notifyDataSetChanged();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_disabuse_item, parent, false);
        ViewHolder holder=new ViewHolder(v);
        return holder;
    }

    public void setOnDisaBuseListener(OnDisaBuseListener disa){
        disaBuseListener = disa;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the entry bound at this position.
        final DisaList data = list.get(position);
        ViewHolder hodler = (ViewHolder) holder;
        hodler.tv_name.setText(data.ask_name);
        hodler.tv_content.setText(data.title);
        // The count and the see_num resource text are joined directly, so a null see_num shows as
        // the text null.
        hodler.seeknum.setText(data.see_num+mContext.getString(R.string.see_num));
        // Category and time are separated by two spaces; for example, classify A and ask_time B
        // give A  B.
        hodler.tv_date.setText(data.classify+"  "+ data.ask_time);
        // ask_vip must be non-null here because equals is called on it. INVISIBLE hides the badge
        // but keeps its space in the layout.
        if(data.ask_vip.equals("1")){
            hodler.isvip.setVisibility(View.VISIBLE);
        }else{
            hodler.isvip.setVisibility(View.INVISIBLE);
        }

        ImageOptionsUtils.setSamll(data.ask_photo,hodler.iv_samll);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(disaBuseListener!=null){
                    disaBuseListener.OnDisaBuse(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
            iv_samll = (ImageView) itemView.findViewById(R.id.iv_samll);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            isvip = (ImageView) itemView.findViewById(R.id.isvip);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            seeknum = (TextView) itemView.findViewById(R.id.seeknum);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);

        }

        public ImageView iv_samll;
        public TextView tv_name;
        public ImageView isvip;
        public TextView tv_content;
        public TextView seeknum;
        public TextView tv_date;
    }
}
