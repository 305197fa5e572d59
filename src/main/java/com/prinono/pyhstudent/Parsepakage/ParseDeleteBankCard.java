package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseDeleteBankCard {
    /**
     * status : 1
     * msg :
     */

    private int status;
    private String msg;

    /**
     * Nothing is caught here. Malformed text throws JsonSyntaxException, and null input gives null
     * back.
     */
    public static ParseDeleteBankCard objectFromData(String str) {

        return new Gson().fromJson(str, ParseDeleteBankCard.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseDeleteBankCard objectFromData(String jsonString, String key) {

        // A null result means the outer parse failed or the key was absent. An int status with
        // non-numeric text still throws from Gson.
        ParseDeleteBankCard svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseDeleteBankCard.class);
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
