/*
 * Callback contract that hands a single transaction record entry to a listener.
 */
package com.cydadex.inspec.subject.me.adapter;

import com.cydadex.inspec.subject.me.bean.RecordBean;

public interface OnRecordListener {
    void OnRecord(RecordBean.Msg record);
}
