/*
 * Binds PdfReception.PdfData.Lists entries to rows that show a title, the column name with the
 * creation time, and an icon loaded through ImageOptionsUtils. A tap passes the row's entry to the
 * OnPdfListener when one has been set. updateData replaces the held list, while addDatas appends
 * to it, so after an updateData the caller's list is the one that grows. Both methods refresh
 * every row.
 */
package com.cydadex.inspec.subject.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.home.adapter.OnPdfListener;
import com.cydadex.inspec.subject.home.bean.PdfReception;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.util.List;

public class IndexListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<PdfReception.PdfData.Lists> list;

    public IndexListAdapter(Context mContext, List<PdfReception.PdfData.Lists> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updateData(List<PdfReception.PdfData.Lists> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void addDatas(List<PdfReception.PdfData.Lists> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pdf_item, parent, false);
        //创建ViewHolder对象
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }


    /**
     * This listener is optional. If it was never set, taps are ignored.
     */
    private OnPdfListener onPdfListener;

    public void setOnPdfListener(OnPdfListener listener) {
        this.onPdfListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PdfReception.PdfData.Lists datas = list.get(position);
        final ViewHolder hodler = (ViewHolder) holder;
        hodler.tv_courseware_content1.setText(datas.title);
        // The column name and creation time share one view, separated by four spaces.
        hodler.tv_courseware_date1.setText(datas.columnName + "    " + datas.createTime);
        // Loading the icon into the image view is left to ImageOptionsUtils.
        ImageOptionsUtils.setImage(datas.icon, hodler.img_courseware1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter work without any tap handling.
                if (onPdfListener != null) {
                    onPdfListener.OnPdf(datas);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_courseware_content1, tv_courseware_date1;
        public ImageView img_courseware1;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_courseware_content1 = (TextView) itemView.findViewById(R.id.tv_courseware_content1);
            tv_courseware_date1 = (TextView) itemView.findViewById(R.id.tv_courseware_date1);
            img_courseware1 = (ImageView) itemView.findViewById(R.id.img_courseware1);
        }
    }
}
