/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/** A share platform; addToSocialSDK makes it the one registered for its platform. */
public abstract class UMSsoHandler {
    public static final List<UMSsoHandler> REGISTERED = new ArrayList<UMSsoHandler>();

    public SHARE_MEDIA platform;
    public String targetUrl;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
    }

    public void addToSocialSDK() {
        for (int i = REGISTERED.size() - 1; i >= 0; i--) {
            if (REGISTERED.get(i).platform == platform) {
                REGISTERED.remove(i);
            }
        }
        REGISTERED.add(this);
    }
}
