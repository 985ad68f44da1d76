/*
 * Callback that receives a tapped tree Node and its adapter position.
 */
package com.cydadex.inspec.support.view.treerecycler;

import com.cydadex.inspec.subject.cord.bean.Node;

public interface OnTreeNodeClickListener {
     void onClick(Node node, int position);
}
