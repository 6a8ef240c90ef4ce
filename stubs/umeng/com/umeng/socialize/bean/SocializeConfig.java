/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    public final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
    public final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }
}
