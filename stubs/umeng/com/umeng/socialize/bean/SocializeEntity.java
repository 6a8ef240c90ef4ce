/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.bean;

/** What one share would have sent. */
public class SocializeEntity {
    public final String content;
    public final String targetUrl;

    public SocializeEntity(String content, String targetUrl) {
        this.content = content;
        this.targetUrl = targetUrl;
    }
}
