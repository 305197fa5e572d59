package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import java.util.List;

/**
 * The user's bank cards, listed under "list".
 */
public class ParseMybank {
    /**
     * list : [{"card_id":"1","card_name":"持卡人","card_number":"6222000000000000","bank_cat_name":"银行名"}]
     */

    private List<ListBean> list;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseMybank objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseMybank.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One card: its id (sent to delete it), holder name, card number and bank name.
     */
    public static class ListBean {
        private String card_id;
        private String card_name;
        private String card_number;
        private String bank_cat_name;

        public String getCard_id() {
            return card_id;
        }

        public String getCard_name() {
            return card_name;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getBank_cat_name() {
            return bank_cat_name;
        }
    }
}
