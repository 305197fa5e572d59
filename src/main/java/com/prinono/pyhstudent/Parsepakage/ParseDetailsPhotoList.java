/*
 * Maps a paged photo listing from JSON into Java objects with Gson. The outer type carries a page
 * number and a list of ListBean entries, each a flat record of one photo's ids, file paths,
 * timestamp and counters. Both types offer the same four static entry points: parse a whole
 * string, parse the string stored under one key of an outer JSON object, and the two matching list
 * forms. Every call builds its own Gson, so no state is shared between calls and no setup order is
 * needed.
 */
package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseDetailsPhotoList {

    /**
     * now_page : 1
     * list : [{"photo_id":"190","coach_id":"25","cat_id":"14","img_name":"...","img_url":"userimg/...jpg","title":null,"profile":null,"insert_time":"2018-09-20 14:09:39","zan":"0","views":"45","photo_url":"...","photo_thumb":"..."}]
     */

    private int now_page;
    /**
     * Gson fills this from the JSON array "list"; if that key is absent the field stays null
     * rather than empty, so callers check before iterating.
     */
    private List<ListBean> list;

    /**
     * Parses the whole string as one object; malformed JSON raises Gson's unchecked
     * JsonSyntaxException, which reaches the caller because nothing here catches it.
     */
    public static ParseDetailsPhotoList objectFromData(String str) {

        return new Gson().fromJson(str, ParseDetailsPhotoList.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseDetailsPhotoList objectFromData(String jsonString, String key) {

        // Starts as null so that a JSONException, such as a missing key or input that is not a
        // JSON object, falls through to return null.
        ParseDetailsPhotoList svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The value under key is read as text and then parsed a second time by Gson, so
            // org.json walks the outer JSON and Gson walks only the inner part.
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseDetailsPhotoList.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }

    public static List<ParseDetailsPhotoList> arrayParseDetailsPhotoListFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type past erasure; a plain
        // ArrayList.class would make Gson fill the list with maps instead of ParseDetailsPhotoList
        // objects.
        Type listType = new TypeToken<ArrayList<ParseDetailsPhotoList>>() {
        }.getType();

        // Expects the string to be a JSON array; a top-level JSON object makes Gson throw.
        return new Gson().fromJson(str, listType);
    }

    public static List<ParseDetailsPhotoList> arrayParseDetailsPhotoListFromData(String jsonString, String key) {

        // Begins as an empty list, so on a JSONException the caller gets an empty list, unlike the
        // single-object overload, which returns null.
        List<ParseDetailsPhotoList> svrRes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Type listType = new TypeToken<ArrayList<ParseDetailsPhotoList>>() {
            }.getType();
            svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrRes;
    }

    public int getNow_page() {
        return now_page;
    }

    public void setNow_page(int now_page) {
        this.now_page = now_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One photo entry; numeric values such as photo_id "190" or views "45" arrive quoted, so they
     * are kept as Strings and need Integer.parseInt before arithmetic.
     */
    public static class ListBean {
        /**
         * photo_id : 190
         * coach_id : 25
         * cat_id : 14
         * img_name : ...
         * img_url : userimg/...jpg
         * title : null
         * profile : null
         * insert_time : 2018-09-20 14:09:39
         * zan : 0
         * views : 45
         * photo_url : full image url
         * photo_thumb : thumbnail url
         */

        private String photo_id;
        private String coach_id;
        private String cat_id;
        private String img_name;
        private String img_url;
        /**
         * title and profile are typed Object because the sample only shows null; Gson stores a
         * JSON string here as a String and a JSON object as a map.
         */
        private Object title;
        private Object profile;
        private String insert_time;
        private String zan;
        private String views;
        private String photo_url;
        private String photo_thumb;

        public static ListBean objectFromData(String str) {

            return new Gson().fromJson(str, ListBean.class);
        }

        /**
         * Deserialize an instance from the value stored under a key of a JSON string
         *
         * @param jsonString - json as string object
         * @param key - key of the value to parse
         * @return the instance, or null if parsing fails
         */
        public static ListBean objectFromData(String jsonString, String key) {

            ListBean svrResponse = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                svrResponse = new Gson().fromJson(jsonObject.getString(key), ListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrResponse;
        }

        public static List<ListBean> arrayListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<ListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<ListBean> arrayListBeanFromData(String jsonString, String key) {

            // Same fallback as the outer list parser: an empty list on JSONException, not null.
            List<ListBean> svrRes = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Type listType = new TypeToken<ArrayList<ListBean>>() {
                }.getType();
                svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrRes;
        }

        public String getPhoto_id() {
            return photo_id;
        }

        public void setPhoto_id(String photo_id) {
            this.photo_id = photo_id;
        }

        public String getCoach_id() {
            return coach_id;
        }

        public void setCoach_id(String coach_id) {
            this.coach_id = coach_id;
        }

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getImg_name() {
            return img_name;
        }

        public void setImg_name(String img_name) {
            this.img_name = img_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public Object getTitle() {
            return title;
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public Object getProfile() {
            return profile;
        }

        public void setProfile(Object profile) {
            this.profile = profile;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public String getZan() {
            return zan;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public String getPhoto_thumb() {
            return photo_thumb;
        }

        public void setPhoto_thumb(String photo_thumb) {
            this.photo_thumb = photo_thumb;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so a null one prints as 'null'; title
            // and profile print unquoted through their own toString.
            return "ListBean{" +
                    "photo_id='" + photo_id + '\'' +
                    ", coach_id='" + coach_id + '\'' +
                    ", cat_id='" + cat_id + '\'' +
                    ", img_name='" + img_name + '\'' +
                    ", img_url='" + img_url + '\'' +
                    ", title=" + title +
                    ", profile=" + profile +
                    ", insert_time='" + insert_time + '\'' +
                    ", zan='" + zan + '\'' +
                    ", views='" + views + '\'' +
                    ", photo_url='" + photo_url + '\'' +
                    ", photo_thumb='" + photo_thumb + '\'' +
                    '}';
        }
    }
}
