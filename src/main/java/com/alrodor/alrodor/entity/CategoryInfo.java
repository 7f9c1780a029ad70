/*
 * Builds category entries from a JSON array, reading an id, a name and a keywords string for each
 * element.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo {

    private String catId;
    private String catName;
    private String keyWords;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getKeyWords() {
        return keyWords;
    }

    /**
     * An empty array gives an empty list. Any element without cat_id, cat_name or keywords throws
     * JSONException, and then the whole call fails and returns no partial list.
     */
    public static List<CategoryInfo> getCategoryListFromJson(JSONArray jsonArray)
            throws JSONException {
        List<CategoryInfo> infoList = new ArrayList<CategoryInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            CategoryInfo info = new CategoryInfo();
            info.catId = json.getString("cat_id");
            info.catName = json.getString("cat_name");
            info.keyWords = json.getString("keywords");
            infoList.add(info);
        }
        return infoList;
    }
}
