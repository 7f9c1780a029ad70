/*
 * Represents one entry of a region list with an id, a name and two int flags, mark and select,
 * that start at 0 and are only read or written by callers. Four static parsers each walk a
 * JSONArray of objects in order and build one AddressInfo per element. They differ only in the key
 * that supplies the id (province_id, district_id or city_id) and, for getAddressInfoList, the key
 * that supplies the name.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo {

    int id;
    String name;
    /**
     * Starts at 0; only the accessors below touch it.
     */
    int mark = 0;

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like mark, starts at 0 and is only changed through setSelect.
     */
    int select = 0;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Keeps array order, and an empty array gives an empty list. An element that is not an object,
     * or that lacks "province_id" or "name", throws JSONException and the partly built list is
     * lost. For example, [{"province_id":1,"name":"A"}] yields one entry with id 1 and name "A".
     */
    public static List<AddressInfo> getProvinceListFromJson(JSONArray content)
            throws JSONException {
        List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

        int num = content.length();
        for (int i = 0; i < num; i++) {
            AddressInfo addressInfo = new AddressInfo();
            JSONObject json = content.getJSONObject(i);
            addressInfo.setId(json.getInt("province_id"));
            addressInfo.setName(json.getString("name"));
            addressInfos.add(addressInfo);
        }

        return addressInfos;
    }

    /**
     * Same walk as the province parser, with the id taken from "district_id".
     */
    public static List<AddressInfo> getDistrictListFromJson(JSONArray content)
            throws JSONException {
        List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

        int num = content.length();
        for (int i = 0; i < num; i++) {
            AddressInfo addressInfo = new AddressInfo();
            JSONObject json = content.getJSONObject(i);
            addressInfo.setId(json.getInt("district_id"));
            addressInfo.setName(json.getString("name"));
            addressInfos.add(addressInfo);
        }
        return addressInfos;
    }

    /**
     * Same walk again, with the id taken from "city_id".
     */
    public static List<AddressInfo> getCityListFromJson(JSONArray content)
            throws JSONException {
        List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

        int num = content.length();
        for (int i = 0; i < num; i++) {
            AddressInfo addressInfo = new AddressInfo();
            JSONObject json = content.getJSONObject(i);
            addressInfo.setId(json.getInt("city_id"));
            addressInfo.setName(json.getString("name"));
            addressInfos.add(addressInfo);
        }

        return addressInfos;
    }
    
    /**
     * The id comes from "province_id" and the name from "city_list". If that value is a nested
     * array or object, getString on Android stores its JSON text as the name.
     */
    public static List<AddressInfo> getAddressInfoList(JSONArray content)
            throws JSONException {
        List<AddressInfo> addressInfos = new ArrayList<AddressInfo>();

        int num = content.length();
        for (int i = 0; i < num; i++) {
            AddressInfo addressInfo = new AddressInfo();
            JSONObject json = content.getJSONObject(i);
            addressInfo.setId(json.getInt("province_id"));
            addressInfo.setName(json.getString("city_list"));
            addressInfos.add(addressInfo);
        }

        return addressInfos;
    }
}
