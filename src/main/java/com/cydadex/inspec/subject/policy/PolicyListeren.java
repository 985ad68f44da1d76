/*
 * Callback that PolicyAdapter invokes with a tapped policy row's bean.
 */
package com.cydadex.inspec.subject.policy;

import com.cydadex.inspec.subject.policy.bean.PolicyListBean;

public interface PolicyListeren {
    void OnPolicyListeren(PolicyListBean.FileData.Lists bean);
}
