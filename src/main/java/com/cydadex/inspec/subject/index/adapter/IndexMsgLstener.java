/*
 * Callback through which IndexList2Adapter reports the item in a tapped row.
 */
package com.cydadex.inspec.subject.index.adapter;

import com.cydadex.inspec.subject.index.bean.IndexLisstBean;

public interface IndexMsgLstener {
    public void OnIndexMsgLstener(IndexLisstBean.Lists bean);
}
