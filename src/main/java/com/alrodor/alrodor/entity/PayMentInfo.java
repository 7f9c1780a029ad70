/*
 * Maps a JSON object of payment options into a PayMentInfo that holds five raw strings, one per
 * payment method. The static factory is the only code that reads them from JSON.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMentInfo {
    private String payAlipay;
    private String payBank;
    private String payCod;
    private String payWX;
    private String payWXds;

    public String getPayAlipay() {
        return payAlipay;
    }
    public void setPayAlipay(String payAlipay) {
        this.payAlipay = payAlipay;
    }
    public String getPayBank() {
        return payBank;
    }
    public void setPayBank(String payBank) {
        this.payBank = payBank;
    }
    public String getPayCod() {
        return payCod;
    }
    public void setPayCod(String payCod) {
        this.payCod = payCod;
    }
    
    public String getPayWX() {
        return payWX;
    }
    public void setPayWX(String payWX) {
        this.payWX = payWX;
    }
    public void setPayWXds(String payWXds) {
        this.payWXds = payWXds;
    }
    public String getPayWXds() {
        return payWXds;
    }    
    
    /**
     * All five keys are required, since getString throws JSONException on a missing key. payBank
     * is filled from the yeepay key. The values are stored as strings without parsing.
     */
    public static PayMentInfo getPayMentInfoFromJson(JSONObject json) throws JSONException {
        PayMentInfo pmInfo = new PayMentInfo();
        pmInfo.setPayAlipay(json.getString("alipay"));
        pmInfo.setPayBank(json.getString("yeepay"));
        pmInfo.setPayCod(json.getString("cod"));
        pmInfo.setPayWX(json.getString("wxpay"));
        pmInfo.setPayWXds(json.getString("wxpay_ds"));
        return pmInfo;
    }

}
