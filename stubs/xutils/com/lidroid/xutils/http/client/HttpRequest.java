/* Stand-in for the xUtils 2 HttpRequest (the library is not served): its method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
