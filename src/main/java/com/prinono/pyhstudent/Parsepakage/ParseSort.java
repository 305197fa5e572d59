package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ranking reply. Missing numeric keys become 0 or 0.0, so a real zero cannot be told from an
 * absent key. weight_loss can be negative, e.g. -0.1 in the sample.
 */
public class ParseSort {
    /**
     * weight_loss : -0.1
     * all_day : 1
     * today : 7
     * my_ranging : null
     * ranking : 158
     * status : 1
     */

    private double weight_loss;
    private int all_day;
    private int today;
    /**
     * Null in the sample. As an Object it may come back as null, a String, a Double or a map, so
     * check the type before casting.
     */
    private Object my_ranging;
    private int ranking;
    private int status;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseSort objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseSort.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseSort objectFromData(String jsonString, String key) {

        // Null only when outer parsing fails. Non-numeric text in an int or double field throws
        // from Gson instead.
        ParseSort svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseSort.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }


    public double getWeight_loss() {
        return weight_loss;
    }

    public void setWeight_loss(double weight_loss) {
        this.weight_loss = weight_loss;
    }

    public int getAll_day() {
        return all_day;
    }

    public void setAll_day(int all_day) {
        this.all_day = all_day;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public Object getMy_ranging() {
        return my_ranging;
    }

    public void setMy_ranging(Object my_ranging) {
        this.my_ranging = my_ranging;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
