/* Stand-in for the xUtils 2 HttpHandler (the library is not served): the handle of a sent request. */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
