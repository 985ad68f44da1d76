/*
 * Adapter for the category tab row: one tab per category showing its cName, with the selected tab
 * marked by a visible cursor image and a highlight colour. thisPosition records the selection; a
 * tap moves it, rebinds every row so the old tab loses its mark, and reports the tapped category
 * to the listener. The activity uses that callback to swap the content fragment.
 */
package com.cydadex.inspec.subject.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.subject.search.bean.HomeSearchBean;
import com.cydadex.inspect.R;

import java.util.List;

public class HomeSearchAdapter extends RecyclerView.Adapter {
	private OnHomeSearchListener onHomeSearchListener;
	private List<HomeSearchBean.Lists> list;

	private Context mContext;

	/**
	 * Starts at 0 so the first tab is highlighted before any tap; updateData does not reset it, so
	 * after new data the same index stays marked.
	 */
	private int thisPosition = 0;

	public HomeSearchAdapter(Context mContext, List<HomeSearchBean.Lists> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateData(List<HomeSearchBean.Lists> list) {
		// Keeps the caller's list by reference rather than copying it, so later changes to that
		// list show on the next rebind.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_policytab_item, parent, false);
			ViewHolder holder = new ViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			((ViewHolder) holder).tv_title.setText(list.get(position).cName);
			// Both branches are needed because holders are recycled; without the reset a reused
			// view would keep a previous tab's cursor and colour.
			if (thisPosition == position) {
				((ViewHolder) holder).img_cursor.setVisibility(View.VISIBLE);
				((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
			}else {
				((ViewHolder) holder).img_cursor.setVisibility(View.INVISIBLE);
				((ViewHolder) holder).tv_title.setTextColor(mContext.getResources().getColor(R.color.block_grag));
			}

		// 设置item监听事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set a tap is ignored entirely, and the highlight does not move
				// either.
				if (onHomeSearchListener != null) {
					thisPosition = position;
					notifyDataSetChanged();
					onHomeSearchListener.OnHomeSearch(list.get(position));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero tabs, so the row can be built before data arrives.
		return list == null ? 0 : list.size();
	}


	public class ViewHolder extends RecyclerView.ViewHolder {
		/** 标题 */
		public TextView tv_title;
		/** 选中标记 */
		public ImageView img_cursor;

		public ViewHolder(View itemView) {
			super(itemView);

			tv_title = (TextView) itemView.findViewById(R.id.tab);
			img_cursor = (ImageView) itemView.findViewById(R.id.cursor);
		}

	}

	public void setOnHomeSearchListener(OnHomeSearchListener onHomeSearchListener) {
		this.onHomeSearchListener = onHomeSearchListener;
	}

}
