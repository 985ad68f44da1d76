/*
 * Binds a list of Node objects into a RecyclerView tree by extending TreeRecyclerAdapter. The
 * superclass receives the tree, data and expand level, while this class only inflates the row
 * layout and fills each row's icon, count and label.
 */
package com.cydadex.inspec.subject.cord.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cydadex.inspec.subject.cord.bean.Node;
import com.cydadex.inspec.support.view.treerecycler.MyRecyclerViewHolder;
import com.cydadex.inspec.support.view.treerecycler.TreeRecyclerAdapter;
import com.cydadex.inspect.R;

import java.util.List;

public class CodeTreeRecyclerAdapter extends TreeRecyclerAdapter {

	private Context mContext;

	public CodeTreeRecyclerAdapter(RecyclerView mTree, Context context,
								   List<Node> datas, int defaultExpandLevel, int iconExpand,
								   int iconNoExpand,String columnCJuri, String iIdString) {
		super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
		// The longer constructor also passes columnCJuri and iIdString to the inherited setters
		// after super has run; the shorter constructor leaves them unset.
		setColumnCJuri(columnCJuri);
		setiIdString(iIdString);
		this.mContext = context;
	}

	public CodeTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
		super(mTree, context, datas, defaultExpandLevel);
		this.mContext = context;
	}

	@Override
	public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means the root layout params of the row layout are not
		// applied against the RecyclerView.
		MyRecyclerViewHolder mViewHolder = new MyRecyclerViewHolder(View.inflate(mContext, R.layout.treeview_item, null));
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
		MyRecyclerViewHolder viewHolder = (MyRecyclerViewHolder) holder;
		// An icon of -1 marks a node without an icon. INVISIBLE, rather than GONE, keeps the
		// icon's space so labels stay aligned across rows.
		if (node.getIcon() == -1) {
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.count.setText(node.count);
		viewHolder.label.setText(node.getName());
	}

}
