/*
 * Builds one cell per category, each showing the category's name. Tapping a cell reports that
 * category to the listener, remembers its position and redraws the grid, so only that cell shows
 * the selected colour and background. The constructor also works out an item width from the screen
 * width.
 */
package com.cydadex.inspec.subject.quest.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydadex.inspec.subject.quest.OnItemQuestListener;
import com.cydadex.inspec.subject.quest.bean.QuestType;
import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class QusetTypeAdapter extends CommonAdapter {

	private Context mContext;
	private OnItemQuestListener mOnItemSelectClickListener;

	private int itemWidth;
	/**
	 * Position of the highlighted cell. The value 99 matches no cell in a list shorter than 100,
	 * so no cell starts out highlighted.
	 */
	private int select = 99;
	private List<QuestType.Type> list;

	public QusetTypeAdapter(Context mcontext, Activity mActivity, List<QuestType.Type> list) {
		super(mcontext, list);
		this.list = list;
		mContext = mcontext;
		WindowManager windowManager = mActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Takes the width left after five 20dp gaps and splits it over six columns. For example, a
		// 1080px screen at density 3 gives (1080 - 60*5)/6 = 130px.
		itemWidth = (screenWidth - Dp2Px(mcontext, 20) * 5) / 6;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so a cell that is not selected never keeps a
		// highlight from a reused view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_type_item, null);
		Viewholder holder = new Viewholder();
		holder.mTvName = (TextView) convertView.findViewById(R.id.text);
		if (select == position) {
			holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.home_watchvideo));
			holder.mTvName.setBackgroundResource(R.drawable.back_select_type);
		}
		holder.mTvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before any tap. A tap notifies it first, then records
				// the position and redraws so the highlight moves.
				mOnItemSelectClickListener.onSelectClick(list.get(position));
				select = position;
				notifyDataSetChanged();
			}
		});
		holder.mTvName.setText(list.get(position).classifyName);
		return convertView;
	}

	public void setOnItemSelectClickListener(OnItemQuestListener mOnItemSelectClickListener) {
		this.mOnItemSelectClickListener = mOnItemSelectClickListener;
	}

	private class Viewholder {
		public TextView mTvName;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 20dp at density
	 * 1.5 gives 30.5, which truncates to 30.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
