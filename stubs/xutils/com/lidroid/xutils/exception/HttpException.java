/* Stand-in for the xUtils 2 HttpException (the library is not served): a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
