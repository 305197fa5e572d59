package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply to registration, to a reset-password code request and to the reset itself: a numeric
 * status (1 is success) and the message to show.
 */
public class ParsrRegister {
    /**
     * status : 1
     * msg : 注册成功
     */

    private int status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParsrRegister objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParsrRegister.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
