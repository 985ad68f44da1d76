/*
 * RecyclerView adapter for document rows. Each row shows a title, the column name and time joined
 * by four spaces, and an icon loaded through ImageOptionsUtils. updateData swaps in a new list and
 * addDatas appends to the current one; both refresh the whole list. Tapping a row hands its data
 * to the registered OnPdfListener, if one is set.
 */
package com.cydadex.inspec.subject.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.home.bean.PdfReception;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

/**
 * 功能:Pdf列表适配器
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnPdfListener onPdfListener;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<PdfReception.PdfData.Lists> list;


    public PdfAdapter(Context mContext, List<PdfReception.PdfData.Lists> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<PdfReception.PdfData.Lists> list) {
        // Keeps the caller's list reference rather than copying it, so later changes to that list
        // show up after the next notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<PdfReception.PdfData.Lists> list) {
        // Appends into whatever list is held, so that list must be non-null and mutable.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pdf_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * 设置监听
     */
    public void setOnPdfListener(OnPdfListener listener) {
        this.onPdfListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured here so the click listener below reports this position's row.
        PdfReception.PdfData.Lists datas = list.get(position);
        ViewHolder hodler = (ViewHolder) holder;

        hodler.tv_courseware_content1.setText(datas.title);
        // For example, column "News" and time "2020" display as "News    2020".
        hodler.tv_courseware_date1.setText(datas.columnName + "    " + datas.createTime);
// 图片组件
        ImageOptionsUtils.setImage(datas.icon, hodler.img_courseware1);
        // 设置监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A listener is optional; with none set, taps do nothing.
                if (onPdfListener != null) {
                    onPdfListener.OnPdf(datas);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_courseware_content1;
        public TextView tv_courseware_date1;
        public ImageView img_courseware1;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_courseware_content1 = (TextView) itemView.findViewById(R.id.tv_courseware_content1);
            tv_courseware_date1 = (TextView) itemView.findViewById(R.id.tv_courseware_date1);
            img_courseware1 = (ImageView) itemView.findViewById(R.id.img_courseware1);
        }
    }
}
