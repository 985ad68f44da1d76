/*
 * Shows one TextView row per string in a popup list and reports taps. A tap passes the row's
 * position to the OnItemSelectListener, stores it in select and redraws all rows. The selected row
 * gets both the highlight color and a highlight background.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class TypePopAdapter extends CommonAdapter {

	private Context mContext;
	private List<String> list;
	private int select = 99;
	/**
	 * mActivity must be non-null, since its window manager and default display are read here.
	 */
	public TypePopAdapter(Context con,Activity mActivity,List<String> list) {
		super(con, list);
		this.list = list;
		this.mContext = con;
		WindowManager manager = mActivity.getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so rows that are not selected
		// need no color or background reset.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pop_type_item, null);
		Viewholder viewholder = new Viewholder();
		/** 这里使用了ViewHolder的模式 */
		viewholder.mTvName = (TextView) view.findViewById(R.id.text);
		if(select == position){
			viewholder.mTvName.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
			viewholder.mTvName.setBackgroundResource(R.drawable.back_select_type);
		}
		// A listener must be set before any tap, because the click calls it without a null check.
		viewholder.mTvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//在每次获取点击的item数据
				mOnItemSelectClickListener.onSelectClick(position);
				// Set after the callback runs; the rows are then drawn again with it.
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
