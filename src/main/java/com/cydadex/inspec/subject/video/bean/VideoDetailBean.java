/*
 * Holds a video detail reply, in which data wraps one Video record whose fields, including hit
 * count and creation time, all arrive as strings.
 */
package com.cydadex.inspec.subject.video.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;

public class VideoDetailBean extends JsonReceptionBean implements Serializable {

    public Data data;

    public class Data implements Serializable {
        public Video video;
    }

    public class Video implements Serializable {
        public String vId;
        public String title;
        public String icon;
        public String descript;
        public String url;
        public String hits;
        public String createTime;
    }
}
