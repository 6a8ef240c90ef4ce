package com.example.teacher.account;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Fetches a page the screens' WebViews load (Robolectric's WebView loads nothing itself). */
final class Pages {
    private Pages() {
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
