package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary reply with counts, a coach and a photo list. Gson matches keys to fields by exact name,
 * so a renamed field is silently left at its default.
 */
public class ParseTeacherPhotoList {

    /**
     * head : null
     * photos : 0
     * projects : 0
     * projects_complete : 0
     * projects_ing : 0
     * sum_jz : 0
     * members : 0
     * coach : {"coach_id":"25","name":"...","sex":"...","name_py":"...","nick_name":null,"mobile":"...","head":null,"profile":"...","zan":"676"}
     * photo_list : [{"img_url":null,"img_s":null}]
     */

    private Object head;
    /**
     * photos, projects, projects_complete, projects_ing and members are Strings, so quoted, empty
     * or numeric values all parse. Convert them before arithmetic.
     */
    private String photos;
    private String projects;
    private String projects_complete;
    private String projects_ing;
    /**
     * A double, unlike the other counts. Gson accepts 0 or a quoted number here, but non-numeric
     * or empty text throws JsonSyntaxException for the whole reply.
     */
    private double sum_jz;
    private String members;
    /**
     * Null when the coach key is absent or null.
     */
    private CoachBean coach;
    /**
     * Entries may hold null img_url and img_s, as in the sample, so a non-empty list does not
     * guarantee any image. Null if the key is absent.
     */
    private List<PhotoListBean> photo_list;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseTeacherPhotoList objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseTeacherPhotoList.class);
    }

    /**
     * Deserialize an instance from the value stored under a key of a JSON string
     *
     * @param jsonString - json as string object
     * @param key - key of the value to parse
     * @return the instance, or null if parsing fails
     */
    public static ParseTeacherPhotoList objectFromData(String jsonString, String key) {

        // Null when the outer text is not an object or lacks the key. Gson exceptions propagate.
        ParseTeacherPhotoList svrResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            svrResponse = new Gson().fromJson(jsonObject.getString(key), ParseTeacherPhotoList.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrResponse;
    }

    /**
     * Expects a JSON array at the root. An object there throws.
     */
    public static List<ParseTeacherPhotoList> arrayParseTeacherPhotoListFromData(String jsonString) {

        // The type token keeps the element type at runtime. Without it Gson returns maps.
        Type listType = new TypeToken<ArrayList<ParseTeacherPhotoList>>() {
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
    public static List<ParseTeacherPhotoList> arrayParseTeacherPhotoListFromData(String jsonString, String key) {

        // Empty on JSONException. A JSON null under the key makes Gson return null.
        List<ParseTeacherPhotoList> svrRes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Type listType = new TypeToken<ArrayList<ParseTeacherPhotoList>>() {
            }.getType();
            svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return svrRes;
    }

    /**
     * Object because the value was null in the sample. Gson may return null, a String, a Double or
     * a map.
     */
    public Object getHead() {
        return head;
    }

    public void setHead(Object head) {
        this.head = head;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getProjects() {
        return projects;
    }

    public void setProjects(String projects) {
        this.projects = projects;
    }

    public String getProjects_complete() {
        return projects_complete;
    }

    public void setProjects_complete(String projects_complete) {
        this.projects_complete = projects_complete;
    }

    public String getProjects_ing() {
        return projects_ing;
    }

    public void setProjects_ing(String projects_ing) {
        this.projects_ing = projects_ing;
    }

    public double getSum_jz() {
        return sum_jz;
    }

    public void setSum_jz(double sum_jz) {
        this.sum_jz = sum_jz;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public CoachBean getCoach() {
        return coach;
    }

    public void setCoach(CoachBean coach) {
        this.coach = coach;
    }

    public List<PhotoListBean> getPhoto_list() {
        return photo_list;
    }

    public void setPhoto_list(List<PhotoListBean> photo_list) {
        this.photo_list = photo_list;
    }

    /**
     * Separate from ParseStudentConfirm.CoachBean. This one also carries coach_id, sex, name_py,
     * nick_name, profile and zan, all as Strings.
     */
    public static class CoachBean {
        /**
         * coach_id : 25
         * name : coach name
         * sex : coach sex
         * name_py : pinyin of the name
         * nick_name : null
         * mobile : coach phone number
         * head : null
         * profile : coach profile
         * zan : 676
         */

        private String coach_id;
        private String name;
        private String sex;
        private String name_py;
        /**
         * Null in the sample. Callers reading it must allow for null.
         */
        private String nick_name;
        private String mobile;
        /**
         * A String here while the outer head is an Object. A JSON object in this field makes Gson
         * throw.
         */
        private String head;
        private String profile;
        /**
         * Numeric text such as 676. Parse it before counting or comparing.
         */
        private String zan;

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

            // Null when the outer text is not an object or the key is absent.
            CoachBean svrResponse = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                svrResponse = new Gson().fromJson(jsonObject.getString(key), CoachBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrResponse;
        }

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

            // Empty on JSONException. Gson errors on the inner text propagate.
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

        public String getCoach_id() {
            return coach_id;
        }

        public void setCoach_id(String coach_id) {
            this.coach_id = coach_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getName_py() {
            return name_py;
        }

        public void setName_py(String name_py) {
            this.name_py = name_py;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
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

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public String getZan() {
            return zan;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }
    }

    /**
     * Image pair for one photo. Both fields were null in the sample, so check each before loading.
     */
    public static class PhotoListBean {
        /**
         * img_url : null
         * img_s : null
         */

        private String img_url;
        private String img_s;

        /**
         * Deserialize an instance from a JSON string
         *
         * @param jsonString - json as string object
         */
        public static PhotoListBean objectFromData(String jsonString) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, PhotoListBean.class);
        }

        /**
         * Deserialize an instance from the value stored under a key of a JSON string
         *
         * @param jsonString - json as string object
         * @param key - key of the value to parse
         * @return the instance, or null if parsing fails
         */
        public static PhotoListBean objectFromData(String jsonString, String key) {

            PhotoListBean svrResponse = null;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                svrResponse = new Gson().fromJson(jsonObject.getString(key), PhotoListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrResponse;
        }

        /**
         * Parses a JSON array of photo entries at the root.
         */
        public static List<PhotoListBean> arrayPhotoListBeanFromData(String jsonString) {

            Type listType = new TypeToken<ArrayList<PhotoListBean>>() {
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
        public static List<PhotoListBean> arrayPhotoListBeanFromData(String jsonString, String key) {

            // Empty on JSONException. A JSON null under the key still makes Gson return null.
            List<PhotoListBean> svrRes = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Type listType = new TypeToken<ArrayList<PhotoListBean>>() {
                }.getType();
                svrRes = new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return svrRes;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_s() {
            return img_s;
        }

        public void setImg_s(String img_s) {
            this.img_s = img_s;
        }
    }
}
