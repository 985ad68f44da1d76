/*
 * Callback from HomeSearchListAdapter when a row is tapped, receiving the category's cType and the
 * tapped item.
 */
package com.cydadex.inspec.subject.search.adapter;

import com.cydadex.inspec.subject.search.bean.HomeSearchBean;

public interface OnFatementListListener {
    public void fatementList(String cType, HomeSearchBean.List2 list);
}
