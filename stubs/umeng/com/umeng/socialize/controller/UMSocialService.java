/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    /** Every share this process would have sent, oldest first. */
    public static final List<SocializeEntity> SHARED = new ArrayList<SocializeEntity>();

    private final SocializeConfig config = new SocializeConfig();
    private String content;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** Shares to the first platform registered and not removed, as if the user picked it. */
    public void openShare(Activity activity, boolean forceSso) {
        for (UMSsoHandler handler : UMSsoHandler.REGISTERED) {
            if (config.removed.contains(handler.platform)) {
                continue;
            }
            for (SocializeListeners.SnsPostListener listener : config.listeners) {
                listener.onStart();
            }
            SocializeEntity entity = new SocializeEntity(content, handler.targetUrl);
            SHARED.add(entity);
            for (SocializeListeners.SnsPostListener listener : config.listeners) {
                listener.onComplete(handler.platform, 200, entity);
            }
            return;
        }
    }
}
