package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply to the daily sign-in: a numeric status (1 reloads the record) and the message to show.
 */
public class ParseQiandao {
    /**
     * status : 1
     * msg : 签到成功
     */

    private int status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseQiandao objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseQiandao.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
