/*
 * Carries a distributor's contact details, region ids and application fields, and builds an
 * instance from the first element of a JSON array. The static parser fills only the contact fields
 * and the name. The region ids, image path, reason and types keep their defaults until their
 * setters are called.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorInfo {
    private String FxName;

    private String fxMobile;

    private String FxQQ;

    private String FxWX;

    /**
     * The region ids are ints that default to 0, and the parser below never reads them from JSON.
     */
    private int provinceId;

    private int cityId;

    private int districtId;

    private String imgPath;

    private String applyReason;

    private String supType;

    /**
     * sellType is an int while supType is a string, and both are set only through their setters.
     */
    private int sellType;

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getSupType() {
        return supType;
    }

    public void setSupType(String supType) {
        this.supType = supType;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    /**
     * Reads only element 0 and ignores any others. An empty array makes getJSONObject throw
     * JSONException, and each of the four keys must be present.
     */
    public static DistributorInfo getFxInfoFromJson(JSONArray jsonItemList) throws JSONException {
        DistributorInfo distributorInfo = new DistributorInfo();

        JSONObject jsonobj = jsonItemList.getJSONObject(0);

        distributorInfo.setFxMobile(jsonobj.getString("fx_mobile"));
        distributorInfo.setFxQQ(jsonobj.getString("fx_qq"));
        distributorInfo.setFxWX(jsonobj.getString("fx_wx"));
        // The distributor name is taken from the shop_name key, not from a key with the fx_
        // prefix.
        distributorInfo.setFxName(jsonobj.getString("shop_name"));

        return distributorInfo;
    }

    public String getFxName() {
        return FxName;
    }

    public void setFxName(String fxName) {
        FxName = fxName;
    }

    public String getFxMobile() {
        return fxMobile;
    }

    public void setFxMobile(String fxMobile) {
        this.fxMobile = fxMobile;
    }


    public String getFxQQ() {
        return FxQQ;
    }

    public void setFxQQ(String fxQQ) {
        FxQQ = fxQQ;
    }

    public String getFxWX() {
        return FxWX;
    }

    public void setFxWX(String fxWX) {
        FxWX = fxWX;
    }
}
