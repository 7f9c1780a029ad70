/*
 * Holds a shop's sales summary, with browsing totals, daily averages and a conversion rate, built
 * from one JSON object by the static factory. The other members are plain accessors.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleInfo {
    /** 总浏览量 */
    private int totalBrowse;
    /** 总专享粉丝数 */
    private int totalPerson;
    /** 平均每天售卖产品种 */
    private int goodsCountPerDay;
    /** 平均每天成交订单 */
    private int orderCountPerDay;
    /** 平均每天流水 */
    private float totalOrderAmountPerDay;
    /** 平均订单转化率 */
    private String avaConverseRate;
    /** 平均每笔客单价 */
    private float avaMoneyPerOrder;
    
    public int getTotalBrowse() {
        return totalBrowse;
    }
    public void setTotalBrowse(int totalBrowse) {
        this.totalBrowse = totalBrowse;
    }
    public int getTotalPerson() {
        return totalPerson;
    }
    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }
    public int getGoodsCountPerDay() {
        return goodsCountPerDay;
    }
    public void setGoodsCountPerDay(int goodsCountPerDay) {
        this.goodsCountPerDay = goodsCountPerDay;
    }
    public int getOrderCountPerDay() {
        return orderCountPerDay;
    }
    public void setOrderCountPerDay(int orderCountPerDay) {
        this.orderCountPerDay = orderCountPerDay;
    }
    public float getTotalOrderAmountPerDay() {
        return totalOrderAmountPerDay;
    }
    public void setTotalOrderAmountPerDay(float totalOrderAmountPerDay) {
        this.totalOrderAmountPerDay = totalOrderAmountPerDay;
    }
    public String getAvaConverseRate() {
        return avaConverseRate;
    }
    public void setAvaConverseRate(String avaConverseRate) {
        this.avaConverseRate = avaConverseRate;
    }
    public float getAvaMoneyPerOrder() {
        return avaMoneyPerOrder;
    }
    public void setAvaMoneyPerOrder(float avaMoneyPerOrder) {
        this.avaMoneyPerOrder = avaMoneyPerOrder;
    }
    
    /**
     * Reads every key as required: getInt and getDouble throw JSONException when a key is missing
     * or its value is not numeric. The conversion rate is kept as the server's string, so whatever
     * format it uses passes through unchanged.
     */
    public static SaleInfo geSaleInfoFromJson(JSONObject json) throws JSONException {
        SaleInfo saleInfo = new SaleInfo();
        saleInfo.setTotalBrowse(json.getInt("total_browse"));
        saleInfo.setTotalPerson(json.getInt("total_person"));
        saleInfo.setGoodsCountPerDay(json.getInt("goods_count_per_day"));
        saleInfo.setOrderCountPerDay(json.getInt("order_count_per_day"));
        // Both money figures are read as double and cast to float, so e.g. 1234.5678 is kept as
        // the nearest float. Digits beyond about seven significant figures can be lost.
        saleInfo.setTotalOrderAmountPerDay((float) json.getDouble("total_order_amount_per_day"));
        saleInfo.setAvaConverseRate(json.getString("ava_converse_rate"));
        saleInfo.setAvaMoneyPerOrder((float) json.getDouble("ava_money_per_order"));
        return saleInfo;
    }

}
