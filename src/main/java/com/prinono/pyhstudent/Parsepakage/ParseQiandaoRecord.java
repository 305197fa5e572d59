package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record with lx, score, sign_tip and the list of days. All scalar fields are Strings, so no value
 * can fail numeric conversion.
 */
public class ParseQiandaoRecord {
    /**
     * lx : 0
     * score :
     * sign_tip : 已签到了7天，再签到3天即可获得奖励50分
     * days : ["2019-03-06","2019-03-05","2019-03-02","2019-02-27","2019-02-26","2019-02-24","2019-02-23"]
     */

    private String lx;
    /**
     * A String so that the empty value seen in the sample parses. An int field would make Gson
     * throw on empty text.
     */
    private String score;
    private String sign_tip;
    /**
     * Dates as yyyy-MM-dd strings. The sample lists them newest first, but nothing here sorts or
     * removes duplicates. Null if the key is absent.
     */
    private List<String> days;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseQiandaoRecord objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseQiandaoRecord.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseQiandaoRecord objectFromData(String jsonString, String key) {

        // Null when the outer text is not a JSON object or the key is missing.
        ParseQiandaoRecord svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseQiandaoRecord.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }

    public static List<ParseQiandaoRecord> arrayParseQiandaoRecordFromData(String jsonString) {

        Type listType = new TypeToken<ArrayList<ParseQiandaoRecord>>() {
        }.getType();

        return new Gson().fromJson(jsonString, listType);
    }

    /**
     * Deserialize a list of instances from the array stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the array to parse
     * @return the list, empty if parsing fails
     */
    public static List<ParseQiandaoRecord> arrayParseQiandaoRecordFromData(String jsonString, String key) {

        // Empty on JSONException. A JSON null under the key gives null, and Gson errors propagate.
        List<ParseQiandaoRecord> svrRes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Type listType = new TypeToken<ArrayList<ParseQiandaoRecord>>() {
            }.getType();
            svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrRes;
    }


    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSign_tip() {
        return sign_tip;
    }

    public void setSign_tip(String sign_tip) {
        this.sign_tip = sign_tip;
    }

    public List<String> getDays() {
        return days;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }
}
