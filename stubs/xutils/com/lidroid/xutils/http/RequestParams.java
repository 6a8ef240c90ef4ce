/*
 * Stand-in for the xUtils 2 RequestParams (the library is not served): body parameters, text or
 * File; a File parameter makes HttpUtils send the body as multipart.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public boolean hasFile() {
        for (Object value : bodyParams.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }
}
