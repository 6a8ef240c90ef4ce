/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/** What one share would have sent. */
public class SocializeEntity {
    public final SHARE_MEDIA platform;
    public final String content;
    public final UMImage media;
    public final String title;
    public final String targetUrl;

    public SocializeEntity(SHARE_MEDIA platform, String content, UMImage media, String title, String targetUrl) {
        this.platform = platform;
        this.content = content;
        this.media = media;
        this.title = title;
        this.targetUrl = targetUrl;
    }
}
