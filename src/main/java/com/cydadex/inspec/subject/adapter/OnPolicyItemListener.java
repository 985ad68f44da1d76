/*
 * Callback that PolicyTabAdapter fires with the tab a user tapped.
 */
package com.cydadex.inspec.subject.adapter;

import com.cydadex.inspec.subject.home.bean.PolicytabBean;

public interface OnPolicyItemListener {
    void setItemListener(PolicytabBean.Tab bean);
}
