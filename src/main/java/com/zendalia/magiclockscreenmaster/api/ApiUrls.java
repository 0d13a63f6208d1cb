package com.zendalia.magiclockscreenmaster.api;

public final class ApiUrls {
    /**
     * The URLs below are built once from baseUrl at class load. Changing baseUrl later does not
     * update them.
     */
    private static String baseUrl = "https://backend.example/";
	public  static String templateListUrl=baseUrl+"api/template/list?";
    public static String tagListUrl=baseUrl+"api/tag/list?";
    public static String imageListUrl=baseUrl+"api/img/list?";

}
