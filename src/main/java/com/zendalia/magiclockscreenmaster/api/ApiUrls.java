package com.zendalia.magiclockscreenmaster.api;

import com.zendalia.magiclockscreenmaster.utils.FileUtils;

public final class ApiUrls {
    /**
     * The URLs below are built once from baseUrl at class load. Changing baseUrl later does not
     * update them. base_url in the settings file zendalia/wanka_properties points the app at another
     * backend.
     */
    private static String baseUrl = FileUtils.readWankaProperty("base_url", "https://backend.example/");
	public  static String templateListUrl=baseUrl+"api/template/list?";
    public static String tagListUrl=baseUrl+"api/tag/list?";
    public static String imageListUrl=baseUrl+"api/img/list?";

}
