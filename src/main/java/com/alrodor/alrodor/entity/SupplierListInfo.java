/*
 * Represents a supplier shop and parses two kinds of JSON supplier lists into it.
 * getSupplierListInfoFromJson reads shops with their sell type and goods count.
 * getMySupplierListFromJson reads shops with contact details and a price sync flag. Each parser
 * leaves the other's fields at null or 0. Both keep array order and return an empty list for an
 * empty array.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierListInfo {   
    /**
     * One parser fills this from shop_id, the other from supplier_shop_id.
     */
    private String id;
    private String shopName;
    private String shopAvatar;
    private String type;
    private String state;
    /**
     * Parsed from the fx_goods_num text; stays 0 for objects built by getMySupplierListFromJson.
     */
    private int fxNum;
    
    private String mobile;
    private String WX;
    /**
     * Parsed from the auto_change_goods text; stays 0 for objects built by
     * getSupplierListInfoFromJson.
     */
    private int priceSync;
    
    public int getFxNum() {
        return fxNum;
    }

    public void setFxNum(int fxNum) {
        this.fxNum = fxNum;
    }

    public void setPriceSync(int priceSync) {
        this.priceSync = priceSync;
    }
    
    public int getPriceSync() {
        return priceSync;
    }
    
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getWX() {
        return WX;
    }

    public void setWX(String WX) {
        this.WX = WX;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getShopAvatar() {
        return shopAvatar;
    }
    public void setShopAvatar(String shopAvatar) {
        this.shopAvatar = shopAvatar;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }
    
    /**
     * Every key listed here is required and read as a string, so a missing one throws
     * JSONException and aborts the whole list. This parser does not set mobile, WX or priceSync,
     * which stay null or 0.
     */
    public static List<SupplierListInfo> getSupplierListInfoFromJson(JSONArray jsonItemList) throws JSONException {
        List<SupplierListInfo> supplierListInfos = new ArrayList<SupplierListInfo>();

        int num = jsonItemList.length();
        for (int i = 0; i < num; i++) {
            SupplierListInfo supplierListInfo = new SupplierListInfo();
            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            supplierListInfo.setId(jsonobj.getString("shop_id"));
            supplierListInfo.setShopName(jsonobj.getString("shop_name"));
            supplierListInfo.setShopAvatar(jsonobj.getString("shop_avatar"));
            supplierListInfo.setState(jsonobj.getString("fx_state"));
            supplierListInfo.setType(jsonobj.getString("shop_sell_type"));
            // "12" gives 12. Integer.valueOf throws NumberFormatException, not JSONException, on
            // text such as "" or "3.0", so callers catching only JSONException will not catch it.
            supplierListInfo.setFxNum(Integer.valueOf(jsonobj.getString("fx_goods_num")));
            
            supplierListInfos.add(supplierListInfo);
        }

        return supplierListInfos;
    }
    
    /**
     * This parser does not set type or fxNum, and it takes the id from supplier_shop_id rather
     * than shop_id.
     */
    public static List<SupplierListInfo> getMySupplierListFromJson(JSONArray jsonItemList) throws JSONException {
        List<SupplierListInfo> supplierListInfos = new ArrayList<SupplierListInfo>();

        int num = jsonItemList.length();
        for (int i = 0; i < num; i++) {
            SupplierListInfo supplierListInfo = new SupplierListInfo();
            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            supplierListInfo.setId(jsonobj.getString("supplier_shop_id"));
            supplierListInfo.setShopName(jsonobj.getString("shop_name"));
            supplierListInfo.setShopAvatar(jsonobj.getString("shop_avatar"));
            supplierListInfo.setState(jsonobj.getString("fx_state"));
            
            supplierListInfo.setWX(jsonobj.getString("shop_wx"));
            supplierListInfo.setMobile(jsonobj.getString("mobile"));
            
            // Parsed the same way as fxNum: non-integer text throws NumberFormatException.
            supplierListInfo.setPriceSync(Integer.valueOf(jsonobj.getString("auto_change_goods")));
            
            supplierListInfos.add(supplierListInfo);
        }

        return supplierListInfos;
    }
}
