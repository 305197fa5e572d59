package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson maps JSON keys to these fields by exact name. Keys missing from the reply leave the fields
 * null.
 */
public class ParseAddStep {
    /**
     * status : 1
     * msg : 保存成功
     */

    private String status;
    private String msg;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseAddStep objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseAddStep.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseAddStep objectFromData(String jsonString, String key) {

        // Null when the outer text is not a JSON object or lacks the key. Gson exceptions are not
        // caught here.
        ParseAddStep svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseAddStep.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
