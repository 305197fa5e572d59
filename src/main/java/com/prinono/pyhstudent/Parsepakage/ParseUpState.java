package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply to saving a measurement: a numeric status (1 closes the screen) and the message to show.
 */
public class ParseUpState {
    /**
     * status : 1
     * msg : 提交成功
     */

    private int status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseUpState objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseUpState.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
