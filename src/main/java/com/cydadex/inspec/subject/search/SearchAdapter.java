/*
 * Lists search history strings, each row with a content text and a delete icon. Taps are reported
 * to a SearchListener with the row position and whether the delete icon was hit. upData swaps in a
 * list and redraws; SearchActivity passes in the same list it edits.
 */
package com.cydadex.inspec.subject.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydadex.inspec.support.base.CommonAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class SearchAdapter extends CommonAdapter implements View.OnClickListener{
    private Context mContext;
    private List<String> list;
    private SearchListener mOnItemDeleteListener;

    public interface SearchListener {
        void onSearch(int position,boolean isDelete);
    }

    public SearchAdapter(Context con, List<String> list) {
        super(con, list);
        this.list = list;
        this.mContext=con;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Each call inflates a fresh row.
    	View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search, null);
		
		Viewholder holder = new Viewholder();
		
		holder.mContent=(TextView) view.findViewById(R.id.tv_content);
		holder.delete=(ImageView) view.findViewById(R.id.iv_delete);
		holder.mContent.setText(list.get(position));
		// The position is stored under a resource-id key, as View.setTag(int, Object) requires,
		// and onClick reads it back with the same key.
		holder.mContent.setTag(R.string.app_name,position);
		holder.mContent.setOnClickListener(this);
		holder.delete.setTag(R.string.app_name,position);
		holder.delete.setOnClickListener(this);
		
		return view;
    }
    
    @Override
	public void onClick(View v) {
    	int position = (Integer) v.getTag(R.string.app_name);
		// Any clicked view other than tv_content is treated as the delete icon.
		if (v.getId()==R.id.tv_content) {
			mOnItemDeleteListener.onSearch(position,false);
		}else{
			mOnItemDeleteListener.onSearch(position,true);
		}
	}
    
    public void upData(List<String> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

    /**
     * This listener receives every row tap, so it must be set before rows are clicked.
     */
    public void setOnItemSelectClickListener(SearchListener itemDeleteListener) {
		this.mOnItemDeleteListener = itemDeleteListener;
	}

    private class Viewholder{
    	TextView mContent;
    	ImageView delete;
    }
}
