// Plain stand-in for Fresco (not served): the code uses no Fresco view or image pipeline, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    /** 不做任何事:代码里没有用到Fresco的图片管线 */
    public static void initialize(Context context) {
    }
}
