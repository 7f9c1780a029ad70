/*
 * Holds one customer summary (consignee, order count and amount). getCustomerInfoFromJson turns a
 * JSON array of such objects into a list in array order.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfo {

    private String consignee;
    private int orderNumber;
    private float amount;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public static List<CustomerInfo> getCustomerInfoFromJson(JSONArray jsonArray)
            throws JSONException {
        List<CustomerInfo> infoList = new ArrayList<CustomerInfo>();

        int num = jsonArray.length();
        // An empty array gives an empty list. Each element must be an object with all three keys;
        // a missing key or a non-numeric count or amount throws JSONException and the partial list
        // is lost. On Android getInt truncates, so 3.7 becomes 3, and the amount is narrowed from
        // double to float, so 0.1 is stored as the nearest float.
        for (int i = 0; i < num; i++)
        {
            JSONObject json = jsonArray.getJSONObject(i);
            CustomerInfo info = new CustomerInfo();
            info.setConsignee(json.getString("consignee"));
            info.setOrderNumber(json.getInt("order_number"));
            info.setAmount((float)json.getDouble("amount"));
            infoList.add(info);
        }
        
        return infoList;
    }
}
