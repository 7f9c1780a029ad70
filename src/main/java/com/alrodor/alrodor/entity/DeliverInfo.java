/*
 * Models delivery fee templates with all values kept as strings. One object can carry a template's
 * name and id, one pricing rule (area list and text, first quantity and fee, continued quantity
 * and fee), and one fee-condition rule (fee area list and text, condition, numbers and fees).
 * Three static parsers fill different subsets: template list entries with name and id only, one
 * entry per pricing rule with the template's values copied in, and one entry per condition rule
 * when the template's condition flag is "1". Any field a parser does not fill stays null. The
 * parsers never set tag, select or areaListArray.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverInfo {

    private String templateName;
    private int id;
    private String firstNum;
    private String firstFee;
    private String continueNum;
    private String continueFee;
    private String areaList;
    private String areaText;
    private String hasCondition;
    private String feeAreaList;
    private String feeAreaText;
    private String feeCondition;
    private String feeCon1Num;
    private String feeCon1Fee;
    private String feeCon3Num;
    private String feeCon3Fee;
    /**
     * Stays null until setAreaListArray is called; the getter hands back the same list object, so
     * changes made through it show up in this instance.
     */
    private ArrayList<String> areaListArray;
    /**
     * Starts at 0; like select below, it is only read or written by callers.
     */
    private int tag = 0;

    public void setAreaListArray(ArrayList<String> areaListArray) {
        this.areaListArray = areaListArray;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public ArrayList<String> getAreaListArray() {
        return areaListArray;
    }

    private int select;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setHasCondition(String hasCondition) {
        this.hasCondition = hasCondition;
    }

    public String getHasCondition() {
        return hasCondition;
    }

    public String getFeeAreaList() {
        return feeAreaList;
    }

    public void setFeeAreaList(String feeAreaList) {
        this.feeAreaList = feeAreaList;
    }

    public String getFeeAreaText() {
        return feeAreaText;
    }

    public void setFeeAreaText(String feeAreaText) {
        this.feeAreaText = feeAreaText;
    }

    public String getFeeCondition() {
        return feeCondition;
    }

    public void setFeeCondition(String feeCondition) {
        this.feeCondition = feeCondition;
    }

    public String getFeeCon1Num() {
        return feeCon1Num;
    }

    public void setFeeCon1Num(String feeCon1Num) {
        this.feeCon1Num = feeCon1Num;
    }

    public String getFeeCon1Fee() {
        return feeCon1Fee;
    }

    public void setFeeCon1Fee(String feeCon1Fee) {
        this.feeCon1Fee = feeCon1Fee;
    }

    public String getFeeCon3Num() {
        return feeCon3Num;
    }

    public void setFeeCon3Num(String feeCon3Num) {
        this.feeCon3Num = feeCon3Num;
    }

    public String getFeeCon3Fee() {
        return feeCon3Fee;
    }

    public void setFeeCon3Fee(String feeCon3Fee) {
        this.feeCon3Fee = feeCon3Fee;
    }

    public String getContinueFee() {
        return continueFee;
    }

    public void setContinueFee(String continueFee) {
        this.continueFee = continueFee;
    }

    public String getAreaList() {
        return areaList;
    }

    public void setAreaList(String areaList) {
        this.areaList = areaList;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public String getFirstNum() {
        return firstNum;
    }

    public void setFirstNum(String firstNum) {
        this.firstNum = firstNum;
    }

    public String getFirstFee() {
        return firstFee;
    }

    public void setFirstFee(String firstFee) {
        this.firstFee = firstFee;
    }

    public String getContinueNum() {
        return continueNum;
    }

    public void setContinueNum(String continueNum) {
        this.continueNum = continueNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Each element needs "template_name" and "deliver_template_id". The id arrives as a string and
     * goes through Integer.valueOf, so "12" becomes 12, while a non-numeric or out-of-range id
     * throws NumberFormatException, which the throws clause does not declare. Entries keep array
     * order.
     */
    public static List<DeliverInfo> getDeliverInfoFromJson(JSONArray jsonItemList)
            throws JSONException {
        List<DeliverInfo> deliverInfos = new ArrayList<DeliverInfo>();
        int num = jsonItemList.length();

        for (int i = 0; i < num; i++) {
            DeliverInfo deliverInfo = new DeliverInfo();
            JSONObject jsonobj = jsonItemList.getJSONObject(i);
            deliverInfo.setTemplateName(jsonobj.getString("template_name"));
            deliverInfo.setId(Integer.valueOf(jsonobj.getString("deliver_template_id")));
            deliverInfos.add(deliverInfo);
        }

        return deliverInfos;
    }

    /**
     * The template name and id come from content and the condition flag from contentSecond, so
     * they are identical on every entry; only the pricing fields change per element. For example,
     * two rule objects yield two entries with the same template id. If jsonItemList is empty the
     * result is empty and neither object is read, so their missing keys go unnoticed.
     */
    public static List<DeliverInfo> getDeliverDetailsFromJson(JSONObject content,
                                                              JSONObject contentSecond, JSONArray jsonItemList) throws JSONException {
        List<DeliverInfo> deliverInfos = new ArrayList<DeliverInfo>();

        int num = jsonItemList.length();

        for (int i = 0; i < num; i++) {
            DeliverInfo deliverInfo = new DeliverInfo();
            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            deliverInfo.setTemplateName(content.getString("template_name"));
            deliverInfo.setHasCondition(contentSecond.getString("has_fee_0_condition"));
            // The id is parsed from text as in getDeliverInfoFromJson, so a non-numeric id throws
            // NumberFormatException.
            deliverInfo.setId(Integer.valueOf(content.getString("deliver_template_id")));

            // Each pricing-rule object must have area_list, area_text, first_num, first_fee,
            // continue_num and continue_fee; a missing key throws JSONException and the whole list
            // is lost.
            deliverInfo.setAreaList(jsonobj.getString("area_list"));
            deliverInfo.setAreaText(jsonobj.getString("area_text"));

            deliverInfo.setFirstNum(jsonobj.getString("first_num"));
            deliverInfo.setFirstFee(jsonobj.getString("first_fee"));
            deliverInfo.setContinueNum(jsonobj.getString("continue_num"));
            deliverInfo.setContinueFee(jsonobj.getString("continue_fee"));

            deliverInfos.add(deliverInfo);
        }
        return deliverInfos;
    }

    public static List<DeliverInfo> getDeliverFeeFromJson(JSONObject content,
                                                          JSONArray jsonItemList) throws JSONException {

        List<DeliverInfo> deliverInfos = new ArrayList<DeliverInfo>();

        // The flag is compared as text with "1". On Android getString turns a numeric 1 into "1",
        // so that matches as well, while "0" or any other text returns an empty list without
        // reading jsonItemList. A missing flag key throws JSONException.
        if (content.getString("has_fee_0_condition").equals("1")) {
            int num = jsonItemList.length();

            for (int i = 0; i < num; i++) {
                DeliverInfo deliverInfo = new DeliverInfo();
                JSONObject jsonobj = jsonItemList.getJSONObject(i);

                deliverInfo.setFeeAreaList(jsonobj.getString("area_list"));
                deliverInfo.setFeeAreaText(jsonobj.getString("area_text"));

                // Each condition-rule object must have all five fee_0 keys read here as well as
                // the two area keys, or the whole parse throws.
                deliverInfo.setFeeCondition(jsonobj.getString("fee_0_condition"));
                deliverInfo.setFeeCon1Num(jsonobj.getString("fee_0_con1_num"));
                // feeCon1Fee takes its value from the "fee_0_con2_fee" key.
                deliverInfo.setFeeCon1Fee(jsonobj.getString("fee_0_con2_fee"));
                deliverInfo.setFeeCon3Num(jsonobj.getString("fee_0_con3_num"));
                deliverInfo.setFeeCon3Fee(jsonobj.getString("fee_0_con3_fee"));
                deliverInfos.add(deliverInfo);
            }
        }

        return deliverInfos;
    }
}
