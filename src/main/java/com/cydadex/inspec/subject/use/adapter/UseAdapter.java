/*
 * Reuses PolicyAdapter unchanged for the usage guide list; the constructor only passes the context
 * and list up.
 */
package com.cydadex.inspec.subject.use.adapter;

import android.content.Context;

import com.cydadex.inspec.subject.policy.adapter.PolicyAdapter;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;

import java.util.List;

/**
 * 软件使用说明的条目：与政策文件列表相同
 */
public class UseAdapter extends PolicyAdapter {

    public UseAdapter(Context c, List<PolicyListBean.FileData.Lists> mList) {
        super(c, mList);
    }
}
