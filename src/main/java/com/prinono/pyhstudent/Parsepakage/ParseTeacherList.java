package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import java.util.List;

/**
 * The coach list of MemberCoach/coachList, under "data". Null data leaves the shown rows as they are.
 */
public class ParseTeacherList {
    /**
     * data : [{"head":"","name":"","name_py":"","profile":"","coach_id":"1","approve_jianshen":"0","approve_xianti":"1","is_queren":"0"}]
     */

    private List<DataBean> data;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseTeacherList objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseTeacherList.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One coach. approve_* are "1" when certified; is_queren "1" means the coach waits for the student to confirm.
     */
    public static class DataBean {
        private String head;
        private String name;
        private String name_py;
        private String profile;
        private String coach_id;
        private String approve_jianshen;
        private String approve_xianti;
        private String is_queren;

        public String getHead() {
            return head;
        }

        public String getName() {
            return name;
        }

        public String getName_py() {
            return name_py;
        }

        public String getProfile() {
            return profile;
        }

        public String getCoach_id() {
            return coach_id;
        }

        public String getApprove_jianshen() {
            return approve_jianshen;
        }

        public String getApprove_xianti() {
            return approve_xianti;
        }

        public String getIs_queren() {
            return is_queren;
        }
    }
}
