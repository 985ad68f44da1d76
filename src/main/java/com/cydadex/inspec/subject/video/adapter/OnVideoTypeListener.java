/*
 * Callback through which VideoTypeAdapter hands over the category tab the user tapped.
 */
package com.cydadex.inspec.subject.video.adapter;

import com.cydadex.inspec.subject.home.bean.PolicytabBean;

public interface OnVideoTypeListener {

    void setVideoTypeListener(PolicytabBean.Tab data);
}
