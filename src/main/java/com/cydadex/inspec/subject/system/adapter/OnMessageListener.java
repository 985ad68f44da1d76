/*
 * Callback that MessageAdapter fires with the tapped entry of a type 2 or 3 row.
 */
package com.cydadex.inspec.subject.system.adapter;

import com.cydadex.inspec.subject.system.bean.MessageListBean;

public interface OnMessageListener {
    void OnMessage(MessageListBean.Lists list);
}
