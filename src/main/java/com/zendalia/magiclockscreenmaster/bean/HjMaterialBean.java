/*
 * Public fields hold an image-list response: a status code, a request id and one page of image
 * items, each with an id and an image URL.
 */
package com.zendalia.magiclockscreenmaster.bean;

import java.util.ArrayList;

public class HjMaterialBean {

    public int code;
    public HjImageList data;
    public long request_id;

    public static class HjImageList {

        public int pageNo;
        public int totalNum;
        public int pageSize;
        public ArrayList<HjImageItem> dataList;


    }

    public static class HjImageItem {

        public int imgId;
        public String imgUrl;

    }

    /**
     * data prints through HjImageList's default toString, so logs show its class and hash, not the
     * items.
     */
    @Override
    public String toString() {
        return "HjMaterialBean{" +
                "code=" + code +
                ", data=" + data +
                ", request_id=" + request_id +
                '}';
    }
}
