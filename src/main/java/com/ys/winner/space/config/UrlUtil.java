/*
 * Builds server URLs by joining a base address with fixed paths; the id helpers append the
 * caller's id unencoded after the trailing id= parameter.
 */
package com.ys.winner.space.config;

public class UrlUtil {
    private static final String SERVER="http://203.0.113.1:180";
    /**
     * For example, getPostUrl("42") yields the base address followed by
     * /sst/showcenter.do?path=discuss&id=42.
     */
    private static final String POSTURL="/sst/showcenter.do?path=discuss&id=";//微报内容
    private static final String WEBOURL="/sst/showcenter.do?path=discuss_weibo&id=";
    private static final String WECHATURL="/sst/showcenter.do?path=discuss_weixin&id=";
    private static final String URL="/sst/appservice.do";

    /**
     * The server address: the system property winner.server, else the given address.
     */
    private static String server(){
        // The property is read on every call, so changing it at runtime redirects later URLs.
        return System.getProperty("winner.server", SERVER);
    }

    public static String getPostUrl(String id){
        return server()+POSTURL+id;
    }
    public static String getWeChatUrl(String id){
        return server()+WECHATURL+id;
    }
    public static String getWeBoUrl(String id){
        return server()+WEBOURL+id;
    }

    /**
     * Single service endpoint on the server address.
     */
    public static String getURL(){
        return server()+URL;
    }
}
