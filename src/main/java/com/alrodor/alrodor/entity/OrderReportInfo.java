/*
 * Parses account-flow rows from a JSON array. Each field is kept as the string the server sent,
 * and only getters are exposed.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the account flow (app_income/get_order_list), as FlowActivity shows it.
 */
public class OrderReportInfo {

    private String orderSN;
    /**
     * Stored as a string, not a number, so the amount is shown exactly as sent, with no rounding
     * or reformatting.
     */
    private String amount;
    private String addTime;
    /**
     * The server's raw status string. No mapping to display text happens here.
     */
    private String status;

    public String getOrderSN() {
        return orderSN;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getStatus() {
        return status;
    }

    /**
     * An empty array gives an empty list. Any element missing order_sn, amount, add_time or status
     * throws JSONException, so a single bad row fails the whole page.
     */
    public static List<OrderReportInfo> getOrderReportInfoFromJson(JSONArray jsonArray)
            throws JSONException {
        List<OrderReportInfo> infoList = new ArrayList<OrderReportInfo>();
        int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            OrderReportInfo info = new OrderReportInfo();
            info.orderSN = json.getString("order_sn");
            info.amount = json.getString("amount");
            info.addTime = json.getString("add_time");
            info.status = json.getString("status");
            infoList.add(info);
        }
        return infoList;
    }
}
