package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

/**
 * Reply of MemberUser/information: the profile sits under "view". Every field is a String, so
 * numeric values on the wire are read as text.
 */
public class ParsePersonalData {
    /**
     * view : {"name":"","profile":"","head":"","birthday":"20000101","money":"0.00","invite_code":"","mobile":"","sex":"1","height":"170","city_id":"1","company_id":"0","open_id_wechat":"0","open_id_qq":"0"}
     */

    private ViewBean view;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParsePersonalData objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParsePersonalData.class);
    }

    public ViewBean getView() {
        return view;
    }

    /**
     * The profile. sex is "1" male or "2" female, birthday is yyyyMMdd, open_id_wechat and open_id_qq are "1"
     * when that account is bound.
     */
    public static class ViewBean {
        private String profile;
        private String name;
        private String head;
        private String birthday;
        private String money;
        private String invite_code;
        private String mobile;
        private String sex;
        private String height;
        private String city_id;
        private String company_id;
        private String open_id_wechat;
        private String open_id_qq;

        public String getProfile() {
            return profile;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getMoney() {
            return money;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getHeight() {
            return height;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getOpen_id_wechat() {
            return open_id_wechat;
        }

        public String getOpen_id_qq() {
            return open_id_qq;
        }
    }
}
