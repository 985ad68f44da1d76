/*
 * Turns a flat list of Nodes into a tree by linking each node to every node whose pId equals its
 * id, then treats nodes left without a parent as roots. mNodes holds the rows currently shown,
 * rebuilt depth-first from the roots and descending only into expanded nodes; each change to
 * expansion or children rebuilds it and notifies the whole adapter. Tapping a row either toggles a
 * node that already has children, or, for a collapsed node flagged hasChild with none loaded,
 * posts a request whose reply mHandler turns into children. Subclasses bind each row's content;
 * this class only sets the left indent and the click handler.
 */
package com.cydadex.inspec.support.view.treerecycler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.cord.bean.Node;
import com.cydadex.inspec.subject.cord.bean.TreeDataBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows Nodes as a tree. Nodes whose parent is not in the list are roots. Tapping a node expands
 * or collapses it; a node with hasChild and no children yet first loads them from TREE_URL.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private List<Node> mRoots = new ArrayList<>();
    private List<Node> mNodes = new ArrayList<>();
    private int iconExpand;
    private int iconNoExpand;
    private String columnCJuri;
    private String iIdString;
    /**
     * The node whose children are being fetched; non-null means a request is in flight, and other
     * lazy loads are ignored until the reply clears it.
     */
    private Node mLoading;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        // Compares every node with every node, so n nodes cost n × n checks; order in datas
        // decides the order of each children list.
        for (Node node : datas) {
            for (Node child : datas) {
                if (node.getId().equals(child.getpId())) {
                    node.getChildren().add(child);
                    child.setParent(node);
                }
            }
        }
        for (Node node : datas) {
            if (node.getParent() == null) {
                mRoots.add(node);
            }
            // Every node that received children starts expanded, so the whole given tree shows at
            // first; childless nodes start collapsed.
            node.setExpand(!node.getChildren().isEmpty());
        }
        refreshVisible();
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public void setColumnCJuri(String columnCJuri) {
        this.columnCJuri = columnCJuri;
    }

    public void setiIdString(String iIdString) {
        this.iIdString = iIdString;
    }

    private void refreshVisible() {
        mNodes.clear();
        addVisible(mRoots);
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            // Expanded nodes get iconExpand, collapsed leaves -1, other collapsed nodes
            // iconNoExpand; with the four-argument constructor both icons are -1.
            node.setIcon(node.isExpand() ? iconExpand : node.isLeaf() ? -1 : iconNoExpand);
            mNodes.add(node);
            if (node.isExpand()) {
                addVisible(node.getChildren());
            }
        }
    }

    private void expandOrCollapse(Node node) {
        // An expanded node always collapses, even with an empty children list; a collapsed node
        // without children falls through to the lazy load.
        if (node.isExpand() || !node.getChildren().isEmpty()) {
            node.setExpand(!node.isExpand());
            refreshVisible();
            notifyDataSetChanged();
        } else if (node.isHasChild() && mLoading == null) {
            mLoading = node;
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showLoadingDialog(false);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("iId", iIdString);
            map.put("parentId", String.valueOf(node.getId()));
            map.put("keyword", "");
            // columnCJuri of "0" picks JsonUtil; any other value, null included, picks
            // JsonLoginUtils.
            if ("0".equals(columnCJuri)) {
                new JsonUtil(mContext).runPost(Constants.TREE_URL, mHandler, 1, map);
            } else {
                new JsonLoginUtils(mContext).runPost(Constants.TREE_URL, mHandler, 1, map);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).dismissLoadingDialog();
            }
            // Cleared before any early return, so after a failed or rejected request the next tap
            // can try again.
            Node node = mLoading;
            mLoading = null;
            if (msg.what == 0) {
                ToasUtils.showToast(mContext, mContext.getString(R.string.msg_network));
                return;
            }
            TreeDataBean bean = new Gson().fromJson((String) msg.obj, TreeDataBean.class);
            if (!bean.status.equals(Constants.STATUS_OK)) {
                ToasUtils.showToast(mContext, bean.msg);
                return;
            }
            for (TreeDataBean.Lists b : bean.data.list) {
                Node child = new Node<>(b.dId, b.parentId, b.dName, b.dCode, "1".equals(b.sub));
                // Each new child points to the node that mLoading held, the one tapped when the
                // request was sent.
                child.setParent(node);
                node.getChildren().add(child);
            }
            // An empty reply makes the node a leaf.
            boolean loaded = !node.getChildren().isEmpty();
            // Switching hasChild off makes later taps on an empty node do nothing instead of
            // asking again; a non-empty reply expands the node at once.
            node.setHasChild(loaded);
            node.setExpand(loaded);
            refreshVisible();
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Node node = mNodes.get(position);
        View item = holder.itemView;
        // The tag keeps the row's original left padding from its first bind, so recycled views
        // indent from that base instead of adding to padding already indented. With 20 dp at
        // density 2 and a base of 16 px, a level-2 node gets 16 + 2 × 40 = 96 px.
        if (item.getTag() == null) {
            item.setTag(item.getPaddingLeft());
        }
        int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding((Integer) item.getTag() + node.getLevel() * indent, item.getPaddingTop(),
                item.getPaddingRight(), item.getPaddingBottom());
        // A new listener on each bind captures the node now at this position, so a recycled row
        // toggles the right node.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(node);
            }
        });
        // Called after the indent and click handler are set, so the subclass can still change
        // either.
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
