package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply carrying a numeric status and a message. Gson fills fields by matching JSON keys to field
 * names, so renaming a field leaves it at 0 or null.
 */
public class ParseAddBank {
    /**
     * status : 0
     * msg : 提现账户设置成功
     */

    private int status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseAddBank objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseAddBank.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseAddBank objectFromData(String jsonString, String key) {

        // Only JSONException is caught, raised for bad outer text or a missing key, and that case
        // returns null. Gson errors on the inner value propagate.
        ParseAddBank svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseAddBank.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
