// Replacement of xUtils 2 (not served), doing the real work: the error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
