/*
 * Callback through which IndexAlapter reports the item in a tapped row.
 */
package com.cydadex.inspec.subject.index.adapter;

import com.cydadex.inspec.subject.index.bean.IndexListBean;

public interface OnIndexListener {
    public void OnIndex(IndexListBean.Lists bean);
}
