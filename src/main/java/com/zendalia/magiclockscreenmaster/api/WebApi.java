/*
 * Builds GET requests for the image, template and tag lists from the ApiUrls strings, adds common
 * parameters through CommonInfoProducer, and sends them with xUtils, which passes the string body
 * to the caller's callback. Each call stands alone, but HjApplication.onCreate must have run first
 * because it supplies the context.
 */
package com.zendalia.magiclockscreenmaster.api;

import com.zendalia.magiclockscreenmaster.HjApplication;
import com.zendalia.magiclockscreenmaster.utils.CommonInfoProducer;
import com.zendalia.magiclockscreenmaster.utils.DebugLog;

import java.net.Proxy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebApi {

    public void loadImages(int pageNo, int tagId, Callback.CommonCallback<String> callback) {
        String url;
        // tagId 0 means no tag filter: pageNo 2 gives list?&pageNo=2&pageSize=20, while tagId 7
        // puts &tagId=7 before pageSize.
        if(tagId == 0){
            url = ApiUrls.imageListUrl + "&pageNo=" + pageNo + "&pageSize=20";
        } else {
            url = ApiUrls.imageListUrl + "&pageNo=" + pageNo + "&tagId=" + tagId + "&pageSize=20";
        }
        RequestParams params = new RequestParams(url);
        params = CommonInfoProducer.getInstance(HjApplication.getMyContext()).addCommonParams(params);
        // When DebugLog.bypassProxy is set, the request goes out directly and ignores any system
        // proxy.
        if (DebugLog.bypassProxy)
            params.setProxy(Proxy.NO_PROXY);
        x.http().get(params, callback);
    }

    public void loadTemplates(int pageNo, Callback.CommonCallback<String> callback) {
        String url = ApiUrls.templateListUrl + "&pageNo=" + pageNo + "&pageSize=20";
        RequestParams params = new RequestParams(url);
        params = CommonInfoProducer.getInstance(HjApplication.getMyContext()).addCommonParams(params);
        if (DebugLog.bypassProxy)
            params.setProxy(Proxy.NO_PROXY);
        x.http().get(params, callback);
    }

    public void loadTags(Callback.CommonCallback<String> callback) {
        // No paging query is added, so every call asks for the same list.
        RequestParams params = new RequestParams(ApiUrls.tagListUrl);
        params = CommonInfoProducer.getInstance(HjApplication.getMyContext()).addCommonParams(params);
        if (DebugLog.bypassProxy)
            params.setProxy(Proxy.NO_PROXY);
        x.http().get(params, callback);
    }
}
