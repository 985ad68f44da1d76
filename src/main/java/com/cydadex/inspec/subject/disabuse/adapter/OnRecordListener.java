/*
 * Callback that receives a single DisaBuseBean.DisaList entry through OnRecord.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean;

public interface OnRecordListener {
   void OnRecord(DisaBuseBean.DisaList disaList);
}
