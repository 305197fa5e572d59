package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import java.util.List;

/**
 * Reply of MemberXianti/record: the current plan's summary under "data", with the last record and the
 * weight series for the home chart.
 */
public class ParseXianti {
    /**
     * data : {"project_id":"1","today":"3","weight_loss":"1.5","start_date":"2019-03-01",
     *         "record_last":{"weight":"65.5","fbn":"","bfp":"25.0","record_date":"1551400000"},
     *         "s_list":[{"record_value":"65.5"}]}
     */

    private DataBean data;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseXianti objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseXianti.class);
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Summary of the plan under way. Null when the user has none.
     */
    public static class DataBean {
        private String project_id;
        private String today;
        private String weight_loss;
        private String start_date;
        private RecordLastBean record_last;
        private List<SListBean> s_list;

        public String getProject_id() {
            return project_id;
        }

        public String getToday() {
            return today;
        }

        public String getWeight_loss() {
            return weight_loss;
        }

        public String getStart_date() {
            return start_date;
        }

        public RecordLastBean getRecord_last() {
            return record_last;
        }

        public List<SListBean> getS_list() {
            return s_list;
        }

        /**
         * The newest measurement; record_date is the time Date_U turns into date text.
         */
        public static class RecordLastBean {
            private String weight;
            private String fbn;
            private String bfp;
            private String record_date;

            public String getWeight() {
                return weight;
            }

            public String getFbn() {
                return fbn;
            }

            public String getBfp() {
                return bfp;
            }

            public String getRecord_date() {
                return record_date;
            }
        }

        /**
         * One point of the weight series, as decimal text.
         */
        public static class SListBean {
            private String record_value;

            public String getRecord_value() {
                return record_value;
            }
        }
    }
}
