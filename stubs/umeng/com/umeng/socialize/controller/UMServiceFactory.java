/*
 * Stand-in for the Umeng share SDK (a sharing service is not rebuilt): only the members the app
 * calls. Nothing is sent anywhere; openShare keeps what would be shared and reports it.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
