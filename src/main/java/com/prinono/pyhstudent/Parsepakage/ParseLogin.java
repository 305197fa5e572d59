package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply to a login (and to a password change): a numeric status, the message, and on success the
 * token and salt that sign every later call.
 */
public class ParseLogin {
    /**
     * status : 1
     * msg : 登录成功
     * token : token issued by the server
     * salt : salt issued with it
     */

    private int status;
    private String msg;
    private String token;
    private String salt;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseLogin objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseLogin.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getSalt() {
        return salt;
    }
}
