/*
 * Callback from HomeSearchAdapter when a category tab is tapped, called after the selection
 * highlight has moved.
 */
package com.cydadex.inspec.subject.search.adapter;

import com.cydadex.inspec.subject.search.bean.HomeSearchBean;

public interface OnHomeSearchListener {
	public void OnHomeSearch(HomeSearchBean.Lists lists);
}
