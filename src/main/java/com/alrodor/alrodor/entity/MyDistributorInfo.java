/*
 * Holds one distributor shop record, and getMyDistributorInfoFromJson builds a list of them from a
 * JSON array; the rest are getters and setters. The factory reads seven keys per element, in array
 * order, and fails as a whole on the first missing key or unparsable state.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorInfo {
	private String id;
	private String  fxMobile;
	private String  fxWX;
	private String  shopName;
	private String  shopAvatar;
	private String  groupId;
	/**
	 * Stays 0 for instances not built by the factory.
	 */
	private int fxState;
	
	/**
	 * An empty array gives an empty list. Each element needs all seven keys, since getString
	 * throws JSONException on any that is absent.
	 */
	public static List<MyDistributorInfo> getMyDistributorInfoFromJson(JSONArray jsonItemList) throws JSONException{
		List<MyDistributorInfo> myDistributorInfos = new ArrayList<MyDistributorInfo>();
		MyDistributorInfo myDistributorInfo;
		int num = jsonItemList.length();
		for (int i = 0; i < num; i++){
			myDistributorInfo = new MyDistributorInfo();
			JSONObject jsonobj = jsonItemList.getJSONObject(i);
			myDistributorInfo.setId(jsonobj.getString("fx_shop_id"));
			myDistributorInfo.setFxMobile(jsonobj.getString("fx_mobile"));
			myDistributorInfo.setFxWX(jsonobj.getString("fx_wx"));
			myDistributorInfo.setShopName(jsonobj.getString("shop_name"));
			myDistributorInfo.setShopAvatar(jsonobj.getString("shop_avatar"));
			myDistributorInfo.setGroupId(jsonobj.getString("group_id"));
			// fx_state is read as a string and parsed, so "1" becomes 1 while text such as "" or
			// "1.0" throws NumberFormatException. The Integer from valueOf is unboxed into the int
			// field.
			myDistributorInfo.setFxState(Integer.valueOf(jsonobj.getString("fx_state")));
			myDistributorInfos.add(myDistributorInfo);
		}
		return myDistributorInfos;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setFxState(int fxState){
		this.fxState = fxState;
	}
	public int getFxState(){
		return fxState;
	}
	public String getShopAvatar() {
		return shopAvatar;
	}

	public void setShopAvatar(String shopAvatar) {
		this.shopAvatar = shopAvatar;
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

	public String getFxMobile() {
		return fxMobile;
	}

	public void setFxMobile(String fxMobile) {
		this.fxMobile = fxMobile;
	}

	public String getFxWX() {
		return fxWX;
	}

	public void setFxWX(String fxWX) {
		this.fxWX = fxWX;
	}
}
