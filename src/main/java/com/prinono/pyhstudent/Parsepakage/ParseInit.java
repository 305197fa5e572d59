package com.prinono.pyhstudent.Parsepakage;

import com.google.gson.Gson;

import java.util.List;

/**
 * The cities of the config reply. Only the area list is read here; the other config keys are read
 * from the raw JSON by the callers.
 */
public class ParseInit {
    /**
     * area : [{"name":"城市名","area_id":"1"}]
     */

    private List<AreaBean> area;

    /**
     * Deserialize an instance from a JSON string
     *
     * @param jsonString - json as string object
     */
    public static ParseInit objectFromData(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, ParseInit.class);
    }

    public List<AreaBean> getArea() {
        return area;
    }

    /**
     * One city: its name and the id the profile stores as city_id.
     */
    public static class AreaBean {
        private String name;
        private String area_id;

        public String getName() {
            return name;
        }

        public String getArea_id() {
            return area_id;
        }
    }
}
