/*
 * Caches one tree row's views for a RecyclerView adapter: a label, a disclosure icon and a count
 * text, each looked up once per holder.
 */
package com.cydadex.inspec.support.view.treerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspect.R;

public class MyRecyclerViewHolder  extends RecyclerView.ViewHolder {

   public TextView label;
    public ImageView icon;
    public TextView count;


    public MyRecyclerViewHolder(View itemView) {
        super(itemView);
        // label is bound to tv_node_count and count to tv_node_cord.
        label = (TextView) itemView.findViewById(R.id.tv_node_count);
        icon = (ImageView) itemView.findViewById(R.id.disclosureImg);

        count=(TextView)itemView.findViewById(R.id.tv_node_cord);
    }
}
