// Replacement of xUtils 2 (not served), doing the real work: the request method HttpUtils.send uses.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
