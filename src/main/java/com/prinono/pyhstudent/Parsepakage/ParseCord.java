package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a single url. A reply without a url key gives an instance whose url is null, not a null
 * instance.
 */
public class ParseCord {
    /**
     * url : /start?user=...&school=...&pname=...
     */

    private String url;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseCord objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseCord.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseCord objectFromData(String jsonString, String key) {

        // Android's getString turns a nested object into its JSON text, which Gson then parses. A
        // missing key lands in the catch.
        ParseCord svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseCord.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
