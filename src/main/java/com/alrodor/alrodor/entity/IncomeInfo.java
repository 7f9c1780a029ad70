/*
 * Describes one income or payment record of an account and turns a JSON array of such records into
 * a list. Amounts are split between String and float fields, so callers must know which type each
 * getter returns. The static parser fills only the pay serial, the pay action name and time, the
 * income amount and the order serial. Every other field stays at null or 0.
 */
package com.alrodor.alrodor.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeInfo {
    private String incomeId;

    private String reqId;

    /**
     * payFee, outcomeAmount and totalSurplusAmount are floats that default to 0, while
     * incomeAmount is a String. The parser below fills none of the floats.
     */
    private float payFee;

    private float outcomeAmount;

    private String incomeAmount;

    private float totalSurplusAmount;

    private String orderSN;

    private String paySN;

    private String tradeNo;

    private String payCode;

    private String payCodeAlias;

    private String payActName;

    private String payActTime;

    /**
     * orderCompStatus and payType are ints whose values this class does not check, and the parser
     * does not set them.
     */
    private int orderCompStatus;

    private String updateOrderStatusTime;

    private int payType;

    private String payTypeName;

    private String remark;

    private String createdTime;


    public String getIncomeId() {
        return incomeId;
    }

    public void setIncomeId(String incomeId) {
        this.incomeId = incomeId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getPaySN() {
        return paySN;
    }

    public void setPaySN(String paySN) {
        this.paySN = paySN;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayCodeAlias() {
        return payCodeAlias;
    }

    public void setPayCodeAlias(String payCodeAlias) {
        this.payCodeAlias = payCodeAlias;
    }

    public String getPayActName() {
        return payActName;
    }

    public void setPayActName(String payActName) {
        this.payActName = payActName;
    }

    public String getPayActTime() {
        return payActTime;
    }

    public void setPayActTime(String payActTime) {
        this.payActTime = payActTime;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }

    public float getOutcomeAmount() {
        return outcomeAmount;
    }

    public void setOutcomeAmount(float outcomeAmount) {
        this.outcomeAmount = outcomeAmount;
    }

    public float getPayFee() {
        return payFee;
    }

    public void setPayFee(float payFee) {
        this.payFee = payFee;
    }

    public float getTotalSurplusAmount() {
        return totalSurplusAmount;
    }

    public void setTotalSurplusAmount(float totalSurplusAmount) {
        this.totalSurplusAmount = totalSurplusAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public int getOrderCompStatus() {
        return orderCompStatus;
    }

    public void setOrderCompStatus(int orderCompStatus) {
        this.orderCompStatus = orderCompStatus;
    }

    public String getUpdateOrderStatusTime() {
        return updateOrderStatusTime;
    }

    public void setUpdateOrderStatusTime(String updateOrderStatusTime) {
        this.updateOrderStatusTime = updateOrderStatusTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Produces one record per array element in array order, and an empty array gives an empty
     * list. A missing key in any element throws JSONException and discards the records built so
     * far.
     */
    public static List<IncomeInfo> getIncomeInfoFromJson(JSONArray jsonArray) throws JSONException {
        List<IncomeInfo> incomeInfoList=new ArrayList<IncomeInfo>();
        int num = jsonArray.length();
        // On every call, logs the element count at warning level under the tag "tree", for example
        // "3num" for three records.
        Log.w("tree",num+"num");
        for (int i = 0; i < num; i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // Each element gets a new instance, so no two rows in the list share an object.
            IncomeInfo info=new IncomeInfo();
            info.setPaySN(json.getString("pay_sn"));
            info.setPayActName(json.getString("pay_act_name"));
            info.setPayActTime(json.getString("pay_act_time"));
            // The amount stays a string, so no rounding or number-format check happens here. Any
            // formatting is left to the code that reads getIncomeAmount.
            info.setIncomeAmount(json.getString("income_amount"));
            info.setOrderSN(json.getString("order_sn"));
            incomeInfoList.add(info);
        }
        return incomeInfoList;
    }
}
