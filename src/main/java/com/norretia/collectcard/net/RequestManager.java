/*
 * Holds the server base URLs, the path prefix that every RetrofitRequestInterface endpoint starts
 * with, and a static RetrofitManager field that nothing here initialises.
 */
package com.norretia.collectcard.net;

/**
 * 请求管理类
 */
public class RequestManager {

    public static final String mBaseUrl = "http://203.0.113.26:10086/";
    public static final String mBaseUrl1 = "https://m.collector.example/";

    // 接口前缀
    public static final String mInterfacePrefix = "-1/app/";

    public static final String mYouLocalUrl = "http://10.5.21.95:8081/";
    public static final String mGangLocalUrl = "http://10.5.63.249:1010/";

    public static RetrofitManager mRetrofitManager;
}
