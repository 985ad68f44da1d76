/*
 * Callback through which the recharge and VIP adapters report the option a user tapped.
 */
package com.cydadex.inspec.subject.me.adapter;

import com.cydadex.inspec.subject.me.bean.PayMonryBean;

public interface PayMonryListener {
    void onSelectClick(PayMonryBean.PayData type);
}
