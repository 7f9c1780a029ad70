/*
 * Holds a shop's shipping-fee settings as strings and builds them from one JSON object.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FreightInfo {
    private String freightType;
    private String freightPrice;
    private String freightSatisfyPrice;
    /**
     * getFreightInfoFromJson does not fill this field, so it stays null unless
     * setFreightNoSatisfyPrice is called.
     */
    private String freightNoSatisfyPrice;

    public void setFreightNoSatisfyPrice(String freightNoSatisfyPrice) {
        this.freightNoSatisfyPrice = freightNoSatisfyPrice;
    }

    public String getFreightNoSatisfyPrice() {
        return freightNoSatisfyPrice;
    }

    public void setFreightPrice(String freightPrice) {
        this.freightPrice = freightPrice;
    }

    public String getFreightPrice() {
        return freightPrice;
    }

    public void setFreightSatisfyPrice(String freightSatisfyPrice) {
        this.freightSatisfyPrice = freightSatisfyPrice;
    }

    public String getFreightSatisfyPrice() {
        return freightSatisfyPrice;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public String getFreightType() {
        return freightType;
    }

    /**
     * Maps ship_is_free to the type, ship_fee to the price and start_ship_order_gmv to the satisfy
     * price, copying the values as strings without parsing them. Any missing key throws
     * JSONException.
     */
    public static FreightInfo getFreightInfoFromJson(JSONObject json) throws JSONException {
        FreightInfo info = new FreightInfo();

        info.setFreightType(json.getString("ship_is_free"));
        info.setFreightPrice(json.getString("ship_fee"));
        info.setFreightSatisfyPrice(json.getString("start_ship_order_gmv"));

        return info;
    }

}
