/*
 * Shows one TextView row per string in a popup list and reports taps. A tap passes the row's
 * position to the OnItemSelectListener, stores it in select and redraws all rows, so only that
 * row's text takes the highlight color.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class DatePopAdapter extends CommonAdapter {

	private Context mContext;
	private List<String> list;
	/**
	 * Position of the last tapped row, compared against each position in getView.
	 */
	private int select = 99;
	public DatePopAdapter(Context con,List<String> list) {
		super(con, list);
		this.list = list;
		this.mContext = con;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so rows that are not selected
		// need no color reset.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_date_item, null);
		Viewholder viewholder = new Viewholder();
		/** 这里使用了ViewHolder的模式 */
		viewholder.mTvName = (TextView) view.findViewById(R.id.text);
		if(select == position){
			viewholder.mTvName.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
		}
		// setOnItemSelectClickListener must be called before any tap, because the click calls the
		// listener without a null check.
		viewholder.mTvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//在每次获取点击的item数据
				mOnItemSelectClickListener.onSelectClick(position);
				// The rows are drawn again, so the tapped one shows the highlight.
				select = position;
				notifyDataSetChanged();
			}
		});
		// 获得item名称，数据源
		viewholder.mTvName.setText(list.get(position));

		return view;
	}

	//设置回调监听
	private OnItemSelectListener mOnItemSelectClickListener;

	public void setOnItemSelectClickListener(OnItemSelectListener mOnItemSelectClickListener) {
		this.mOnItemSelectClickListener = mOnItemSelectClickListener;
	}

	private class Viewholder {
		public TextView mTvName;
	}


}
