/*
 * Public fields hold a tag-list response: a status code, a request id and one page of tags, each
 * with an id and a name.
 */
package com.zendalia.magiclockscreenmaster.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HjTagBean {

    public int code;
    public HjTagList data;
    public long request_id;


    public static class HjTagList {

        public int pageNo;
        public int totalNum;
        public int pageSize;
        public ArrayList<HjTagItem> dataList;

    }

    /**
     * Only the item is Serializable, so a single tag can travel in an Intent or Bundle extra.
     */
    public static class HjTagItem implements Serializable {

        public int tagId;
        public String tagName;

    }

    @Override
    public String toString() {
        return "HjTagBean{" +
                "code=" + code +
                ", data=" + data +
                ", request_id=" + request_id +
                '}';
    }
}
