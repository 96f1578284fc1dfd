package com.ys.winner.space.config;

public class UrlUtil {
    private static final String POSTURL="http://203.0.113.1:180/sst/showcenter.do?path=discuss&id=";//微报内容
    private static final String WEBOURL="http://203.0.113.1:180/sst/showcenter.do?path=discuss_weibo&id=";
    private static final String WECHATURL="http://203.0.113.1:180/sst/showcenter.do?path=discuss_weixin&id=";
    private static final String URL="http://203.0.113.1:180/sst/appservice.do";

    /**
     * The id is appended as is, with no encoding. An id of "12" gives the base address followed by
     * "12".
     */
    public static String getPostUrl(String id){
        String PostUrl=POSTURL+id;
        return PostUrl;
    }
    public static String getWeChatUrl(String id){
        String WeChatUrl=WECHATURL+id;
        return WeChatUrl;
    }
    public static String getWeBoUrl(String id){
        String WeBoUrl=POSTURL+id;
        return WeBoUrl;
    }

    /**
     * Single service endpoint, returned unchanged.
     */
    public static String getURL(){
        return URL;
    }
}
