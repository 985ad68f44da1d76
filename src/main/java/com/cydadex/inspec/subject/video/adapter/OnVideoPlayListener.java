/*
 * Callback through which VideoListAdapter hands over the video entry whose play area was tapped.
 */
package com.cydadex.inspec.subject.video.adapter;

import com.cydadex.inspec.subject.video.bean.VideoListBean;

public interface OnVideoPlayListener {

    void setVideoPlayListener(VideoListBean.Lists bean);
}
