/*
 * Callback that DisaBuseAdapter invokes with the DisaList of a tapped row.
 */
package com.cydadex.inspec.subject.disabuse.adapter;

import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean;

public interface OnDisaBuseListener {
   void OnDisaBuse(DisaBuseBean.DisaList disaList);
}
