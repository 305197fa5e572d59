package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply to an SMS code request: a numeric status and the message to show.
 */
public class ParseYanzheng {
    /**
     * status : 1
     * msg : 验证码已发送
     */

    private int status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseYanzheng objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseYanzheng.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
