package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply with a status and a coach object whose fields name, mobile and head match the JSON keys
 * exactly.
 */
public class ParseStudentConfirm {
    /**
     * status : 1
     * coach : {"name":"...","mobile":"...","head":"..."}
     */

    private int status;
    /**
     * Null when the reply has no coach object. Guard it before reading name or mobile.
     */
    private CoachBean coach;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseStudentConfirm objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseStudentConfirm.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseStudentConfirm objectFromData(String jsonString, String key) {

        // Null when the outer text is not an object or the key is absent. Gson errors are not
        // caught.
        ParseStudentConfirm svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseStudentConfirm.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }

    /**
     * Needs a JSON array at the root. An object there throws JsonSyntaxException.
     */
    public static List<ParseStudentConfirm> arrayParseStudentConfirmFromData(String jsonString) {

        // The type token keeps the element type. A raw List would give maps instead of
        // ParseStudentConfirm.
        Type listType = new TypeToken<ArrayList<ParseStudentConfirm>>() {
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
    public static List<ParseStudentConfirm> arrayParseStudentConfirmFromData(String jsonString, String key) {

        // Starts empty so a JSONException returns an empty list. A JSON null under the key still
        // yields null.
        List<ParseStudentConfirm> svrRes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Type listType = new TypeToken<ArrayList<ParseStudentConfirm>>() {
            }.getType();
            svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrRes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CoachBean getCoach() {
        return coach;
    }

    public void setCoach(CoachBean coach) {
        this.coach = coach;
    }

    /**
     * A different type from ParseTeacherPhotoList.CoachBean despite the same simple name. It
     * carries only name, mobile and head, so import the right one.
     */
    public static class CoachBean {
        /**
         * name : coach name
         * mobile : coach phone number
         * head : avatar url
         */

        private String name;
        private String mobile;
        private String head;

        /**
         * Deserialize an instance from a JSON string
         *
         * @param jsonString - json as string object
         */
        public static CoachBean objectFromData(String jsonString) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, CoachBean.class);
        }

        /**
         * Deserialize an instance from the value stored under a key of a JSON string
         *
         * @param jsonString - json as string object
         * @param key - key of the value to parse
         * @return the instance, or null if parsing fails
         */
        public static CoachBean objectFromData(String jsonString, String key) {

            CoachBean svrResponse = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                svrResponse = new Gson().fromJson(jsonObject.getString(key), CoachBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrResponse;
        }

        /**
         * Parses a JSON array of coach objects at the root.
         */
        public static List<CoachBean> arrayCoachBeanFromData(String jsonString) {

            Type listType = new TypeToken<ArrayList<CoachBean>>() {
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
        public static List<CoachBean> arrayCoachBeanFromData(String jsonString, String key) {

            // Android's getString gives the array's JSON text, which Gson then parses. A missing
            // key returns the empty list.
            List<CoachBean> svrRes = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Type listType = new TypeToken<ArrayList<CoachBean>>() {
                }.getType();
                svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrRes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
