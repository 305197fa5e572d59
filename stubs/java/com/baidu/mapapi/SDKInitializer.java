// Plain stand-in for the Baidu map SDK (not served): the code shows no map, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** 不做任何事:代码里没有用到地图 */
    public static void initialize(Context context) {
    }
}
