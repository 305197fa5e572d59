package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import java.util.List;

/**
 * The plan list of MemberProject/projectList, under "data".
 */
public class ParseXTPL {
    /**
     * data : [{"project_id":"1","head":"","start_date":"","end_date":"","name":"","tip":"","current":1,"status":"1","project_type":"1"}]
     */

    private List<DataBean> data;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseXTPL objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseXTPL.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One plan. current is 1 for the plan under way; status "0" means not yet confirmed by the student.
     */
    public static class DataBean {
        private String project_id;
        private String head;
        private String start_date;
        private String end_date;
        private String name;
        private String tip;
        private int current;
        private String status;
        private String project_type;

        public String getProject_id() {
            return project_id;
        }

        public String getHead() {
            return head;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getName() {
            return name;
        }

        public String getTip() {
            return tip;
        }

        public int getCurrent() {
            return current;
        }

        public String getStatus() {
            return status;
        }

        public String getProject_type() {
            return project_type;
        }
    }
}
