/*
 * Holds one product variant. getItemSpecInfoFromJson turns each element of a JSON array into an
 * instance carrying all nine string fields, and the Parcelable members let instances travel in
 * Android Parcels. Only prdId, prdDesc, prdPrice and prdNumber cross a Parcel, so goodsId,
 * fxBuyPrice, prdSn, prdSpecs and delFlag come back null after a round trip.
 */
package com.alrodor.alrodor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemSpecInfo implements android.os.Parcelable{
	
	private String prdId;
	private String goodsId;
	private String prdPrice;
	private String fxBuyPrice;
	private String prdNumber;
	private String prdSn;
	private String prdSpecs;
	private String prdDesc;
	private String delFlag;
	
	
	

	/**
	 * Sets just the four fields that also survive parceling; the other five stay null.
	 */
	public ItemSpecInfo(String prdId, String prdDesc, String prdPrice,
			String prdNumber) {
		super();
		this.prdId = prdId;
		this.prdDesc = prdDesc;
		this.prdPrice = prdPrice;
		this.prdNumber = prdNumber;
	}

	/**
	 * Used by the JSON factory and by CREATOR, which both fill fields after construction.
	 */
	public ItemSpecInfo(){
		
	}
	
	/**
	 * Every value, numbers included, is read with getString and stored as text, so no numeric
	 * parsing happens here. A missing key throws JSONException and abandons the whole list; an
	 * empty array gives an empty list.
	 */
	public static List<ItemSpecInfo> getItemSpecInfoFromJson(JSONArray jsonItemSpecList) throws JSONException{
		List<ItemSpecInfo> spec_list = new ArrayList<ItemSpecInfo>();
		ItemSpecInfo specInfo;
		int num = jsonItemSpecList.length();
		for (int i = 0; i < num; i++){
			specInfo = new ItemSpecInfo();
			JSONObject json = jsonItemSpecList.getJSONObject(i);
			specInfo.setPrdId(json.getString("prd_id"));
			specInfo.setGoodsId(json.getString("goods_id"));
			specInfo.setPrdPrice(json.getString("prd_price"));
			specInfo.setFxBuyPrice(json.getString("fx_buy_price"));
			specInfo.setPrdNumber(json.getString("prd_number"));
			specInfo.setPrdSn(json.getString("prd_sn"));
			specInfo.setPrdSpecs(json.getString("prd_specs"));
			specInfo.setPrdDesc(json.getString("prd_desc"));
			specInfo.setDelFlag(json.getString("del_flag"));
			spec_list.add(specInfo);
		}
		return spec_list;
	}
	
	public void setPrdId(String id){
		this.prdId = id;
	}
	public void setGoodsId(String id){
		this.goodsId = id;
	}
	public void setPrdPrice(String price){
		this.prdPrice = price;
	}
	public void setFxBuyPrice(String price){
		this.fxBuyPrice = price;
	}
	public void setPrdNumber(String number){
		this.prdNumber = number;
	}
	public void setPrdSn(String sn){
		this.prdSn = sn;
	}
	public void setPrdSpecs(String specs){
		this.prdSpecs = specs;
	}
	public void setPrdDesc(String desc){
		this.prdDesc = desc;
	}
	public void setDelFlag(String flag){
		this.delFlag = flag;
	}
	
	
	public String getPrdId() {
		return prdId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getPrdPrice() {
		return prdPrice;
	}

	public String getFxBuyPrice() {
		return fxBuyPrice;
	}

	public String getPrdNumber() {
		return prdNumber;
	}

	public String getPrdSn() {
		return prdSn;
	}

	public String getPrdSpecs() {
		return prdSpecs;
	}

	public String getPrdDesc() {
		return prdDesc;
	}

	public String getDelFlag() {
		return delFlag;
	}

	/**
	 * Returns 0 because only strings are written, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes four strings in a fixed order that createFromParcel reads back in the same order.
	 * Adding a field means changing both methods together, or later reads land in the wrong
	 * fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(prdId);
		dest.writeString(prdDesc);
		dest.writeString(prdPrice);
		dest.writeString(prdNumber);
	}
	
	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<ItemSpecInfo> CREATOR = new Creator<ItemSpecInfo>() {
		
	@Override
		public ItemSpecInfo[] newArray(int size) {
			return new ItemSpecInfo[size];
		}
	
		@Override
		public ItemSpecInfo createFromParcel(Parcel source) {
			ItemSpecInfo cus = new ItemSpecInfo();
			cus.prdId = source.readString();
			cus.prdDesc = source.readString();
			cus.prdPrice = source.readString();
			cus.prdNumber = source.readString();
			return cus;
		}
	};
}
