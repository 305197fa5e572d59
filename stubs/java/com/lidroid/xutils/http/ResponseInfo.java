// Replacement of xUtils 2 (not served), doing the real work: the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    /** 响应体(send)或下载好的文件(download) */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
