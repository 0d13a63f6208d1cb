/*
 * Public fields hold a template-list response: a status code and one page of templates, each with
 * a string id, a preview picture URL and a template URL.
 */
package com.zendalia.magiclockscreenmaster.bean;

import java.util.ArrayList;

public class HjTemplateBean {

    public int code;
    public HjTemplateList data;

    public static class HjTemplateList {

        public int pageNo;
        public int totalNum;
        public int pageSize;
        public ArrayList<HjTemplateItem> dataList;

    }

    public static class HjTemplateItem {

        public String templateId;
        public String picUrl;
        public String templateUrl;

    }

    /**
     * Unlike the image and tag beans, it has no request_id to print.
     */
    @Override
    public String toString() {
        return "HjTemplateBean{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
