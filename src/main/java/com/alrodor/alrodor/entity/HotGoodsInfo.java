/*
 * Turns a JSON array of hot-selling goods into name and sales-count pairs.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One best-selling goods row of app_income/get_sales_dt (type HOT_SALE).
 */
public class HotGoodsInfo {

    private String goodsName;
    private int salesCount;

    /**
     * sales_count must be readable as an int, or JSONException ends the whole parse. An empty
     * array returns an empty list.
     */
    public static List<HotGoodsInfo> geHotGoodsInfoFromJson(JSONArray jsonArray)
            throws JSONException {
        List<HotGoodsInfo> infoList = new ArrayList<HotGoodsInfo>();
        int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            HotGoodsInfo info = new HotGoodsInfo();
            info.goodsName = json.getString("goods_name");
            info.salesCount = json.getInt("sales_count");
            infoList.add(info);
        }
        return infoList;
    }
}
