/*
 * Callback through which ListItemAdapter reports the tapped ItemBean row.
 */
package com.cydadex.inspec.subject.policy.adapter;

import com.cydadex.inspec.subject.policy.bean.ItemBean;

public interface OnListItemListener {
    public void ListItem(ItemBean bean);
}
