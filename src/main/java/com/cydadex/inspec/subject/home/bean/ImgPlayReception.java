/*
 * Gson target for an image-carousel reply: a list of items, each with an image URL, a title and an
 * mId.
 */
package com.cydadex.inspec.subject.home.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 功能:轮播图片接收数据
 */

public class ImgPlayReception extends JsonReceptionBean {

    public List<Data> data;

    public class Data {

        public String imgUrl;
        public String title;
        public String mId;
    }

}
