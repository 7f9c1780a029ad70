/*
 * Holds one product's fields as parsed from JSON maps and builds instances through two static
 * factories. getItemListFromJson fills a set of summary fields for each element of an array.
 * getItemFromJson fills a richer set from one object, including category name, an optional price
 * range and two parallel image lists. Every other member is a plain getter or setter, and fields
 * the factories never touch (spec, the prd fields, weight, type id, cid) stay null or zero until a
 * caller sets them. Parsing is all-or-nothing: a missing required key throws JSONException and no
 * partial item or list is returned.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfo {
	private String itemId;
	private String itemTypeId;
	private String itemName;
	private String categoryId;
	private String cid;
	private String itemSN;
	private int itemNumber;
	private String itemWeight;
	private float itemPrice;
	private int isRecommend;
	private int isOnSale;
	private String item_desc;
	private String itemPicture;
	/**
	 * Filled by getItemFromJson from the img_url and img_path values of goods_img_list
	 * respectively, so both lists have the same length and order.
	 */
	private List<String> itemImageList;
	private List<String> itemImagePathList;
	private Map<String, SpecInfo> spec; //specification
	/**
	 * Neither factory fills the prd fields; they hold only what their setters receive.
	 */
	private JSONArray prdId;
	private JSONArray prdNumber;
	private Map<String, String> prdSN;
	private JSONArray prdPrice;
	private JSONArray prdSpec;
	private int isDistrubution;	
	private int isSelfOwned;
	private int isTop;
	private String cateName;
	private String maxPrice;
	private String minPrice;
	private int saleNumber;
	
	/**
	 * Creates one ItemInfo per array element, in array order, setting only listing fields;
	 * description, category, recommend and top flags stay unset. An empty array gives an empty
	 * list. The price is read with getString and parsed by Float.valueOf, so "12.50" becomes
	 * 12.5f, while a non-numeric text throws NumberFormatException rather than JSONException.
	 */
	public static List<ItemInfo> getItemListFromJson(JSONArray jsonItemList) throws JSONException{
		List<ItemInfo> itemList = new ArrayList<ItemInfo>();
		ItemInfo item;
		int num = jsonItemList.length();
		for (int i = 0; i < num; i++){
			item = new ItemInfo();
			JSONObject json = jsonItemList.getJSONObject(i);
			item.setItemId(json.getString("goods_id"));
			item.setItemSN(json.getString("goods_sn"));
			item.setItemName(json.getString("goods_name"));
			item.setOnSale(json.getInt("is_on_sale"));
			item.setItemNumber(json.getInt("goods_number"));
			item.setItemPrice(Float.valueOf(json.getString("shop_price")));
			item.setDistrubution(json.getInt("is_fx_goods"));
			item.setSelfOwned(json.getInt("is_self_goods"));
			item.setItemPicture(json.getString("goods_img"));
			item.setSaleNumber(json.getInt("goods_sale_num"));
			
			itemList.add(item);
		}
		return itemList;
	}

	/**
	 * Builds a detailed item from one object. Unlike the list factory it reads goods_desc, cat_id,
	 * is_recommend and is_top, but not goods_sale_num, so saleNumber stays 0.
	 */
	public static ItemInfo getItemFromJson(JSONObject json) throws JSONException{
		ItemInfo item = new ItemInfo();
		item.setItem_desc(json.getString("goods_desc"));
		item.setCategoryId(json.getString("cat_id"));
		item.setItemId(json.getString("goods_id"));
		item.setItemSN(json.getString("goods_sn"));
		item.setItemName(json.getString("goods_name"));
		item.setRecommend(json.getInt("is_recommend"));
		item.setOnSale(json.getInt("is_on_sale"));
		item.setItemNumber(json.getInt("goods_number"));
		item.setItemPrice(Float.valueOf(json.getString("shop_price")));
		item.setDistrubution(json.getInt("is_fx_goods"));
		item.setSelfOwned(json.getInt("is_self_goods"));
		item.setIsTop(json.getInt("is_top"));
		item.setItemPicture(json.getString("goods_img"));
		// isNull is true both when sup_good is absent and when it is JSON null; in either case
		// minPrice and maxPrice stay null. The two prices are kept as strings, unparsed.
		if(!json.isNull("sup_good")){
			JSONObject jsonFx = json.getJSONObject("sup_good");
			item.setMinPrice(jsonFx.getString("fx_min_price"));
			item.setMaxPrice(jsonFx.getString("fx_max_price"));
		}
		// Finds the item's own cat_id inside cat_list to get its name. If several entries match,
		// the last one wins; if none match, cateName stays null. cat_list itself must be present.
		JSONArray jsonCatList = json.getJSONArray("cat_list");
		for(int i = 0;i < jsonCatList.length();i++){
			if(jsonCatList.getJSONObject(i).getString("cat_id").equals(json.getString("cat_id"))){
				item.setCateName(jsonCatList.getJSONObject(i).getString("cat_name"));
			}
		}
		// Both lists are built from the same goods_img_list in the same order, so index i of
		// itemImageList and of itemImagePathList refer to the same element.
		JSONArray jsonImageList = json.getJSONArray("goods_img_list");
		List<String> imageList = new ArrayList<String>();
		for(int i = 0;i < jsonImageList.length();i++){
			String url = jsonImageList.getJSONObject(i).getString("img_url");
			imageList.add(url);
		}
		item.setItemImageList(imageList);
		
		List<String> imageList1 = new ArrayList<String>();
		for(int i = 0;i < jsonImageList.length();i++){
			String url = jsonImageList.getJSONObject(i).getString("img_path");
			imageList1.add(url);
		}
		item.setItemImagePathList(imageList1);
		return item;
	}
	
	public int getSaleNumber() {
		return saleNumber;
	}

	public void setSaleNumber(int saleNumber) {
		this.saleNumber = saleNumber;
	}

	public List<String> getItemImagePathList() {
		return itemImagePathList;
	}

	/**
	 * Wraps each stored path in an object under the key "path". The loop starts at index 1, so the
	 * first path is left out: paths [a, b, c] give [{"path":b},{"path":c}], and a list of zero or
	 * one path gives an empty array. itemImagePathList must be set beforehand, as getItemFromJson
	 * does, since size() is called on it directly.
	 */
	public JSONArray getItemImagePathListJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for(int i=1;i<itemImagePathList.size();i++){
			JSONObject j=new JSONObject();
			j.put("path", itemImagePathList.get(i));
			jsonArray.put(j);
		}
		return jsonArray;
	}

	public void setItemImagePathList(List<String> itemImagePathList) {
		this.itemImagePathList = itemImagePathList;
	}

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemTypeId() {
		return itemTypeId;
	}
	public void setItemTypeId(String itemTypeId) {
		this.itemTypeId = itemTypeId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getItemSN() {
		return itemSN;
	}
	public void setItemSN(String itemSN) {
		this.itemSN = itemSN;
	}
	public int getItemNumber() {
		return itemNumber;
	}
	public void setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
	}
	public String getItemWeight() {
		return itemWeight;
	}
	public void setItemWeight(String itemWeight) {
		this.itemWeight = itemWeight;
	}
	public float getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(float itemPrice) {
		this.itemPrice = itemPrice;
	}
	/**
	 * Like the other is-prefixed getters here, returns the raw int read from JSON, not a boolean.
	 */
	public int isRecommend() {
		return isRecommend;
	}
	public void setRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public int isOnSale() {
		return isOnSale;
	}
	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
	public void setOnSale(int isOnSale) {
		this.isOnSale = isOnSale;
	}
	public String getItemPicture() {
		return itemPicture;
	}
	public void setItemPicture(String itemPicture) {
		this.itemPicture = itemPicture;
	}
	public Map<String, SpecInfo> getSpec() {
		return spec;
	}
	public void setSpec(Map<String, SpecInfo> spec) {
		this.spec = spec;
	}
	public List<String> getItemImageList() {
		return itemImageList;
	}
	public void setItemImageList(List<String> itemImageList) {
		this.itemImageList = itemImageList;
	}
	public JSONArray getPrdId() {
		return prdId;
	}
	public void setPrdId(JSONArray prdId) {
		this.prdId = prdId;
	}
	public JSONArray getPrdNumber() {
		return prdNumber;
	}
	public void setPrdNumber(JSONArray prdNumber) {
		this.prdNumber = prdNumber;
	}
	public Map<String, String> getPrdSN() {
		return prdSN;
	}
	public void setPrdSN(Map<String, String> prdSN) {
		this.prdSN = prdSN;
	}
	public JSONArray getPrdPrice() {
		return prdPrice;
	}
	public void setPrdPrice(JSONArray prdPrice) {
		this.prdPrice = prdPrice;
	}
	public JSONArray getPrdSpec() {
		return prdSpec;
	}
	public void setPrdSpec(JSONArray prdSpec) {
		this.prdSpec = prdSpec;
	}
		
	public int isDistrubution() {
		return isDistrubution;
	}

	public void setDistrubution(int isDistrubution) {
		this.isDistrubution = isDistrubution;
	}
	
	public int isSelfOwned() {
		return isSelfOwned;
	}

	public void setSelfOwned(int isSelfOwned) {
		this.isSelfOwned = isSelfOwned;
	}
	
	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	/**
	 * Non-static private inner class whose fields are all public; nothing in this class creates
	 * instances, so spec entries can only arrive through setSpec.
	 */
	private class SpecInfo {
		public String specId;
		public String specName;
		public Map<String, String> specValues;
	};

	public void setCateName(String cateName){
		this.cateName = cateName;
	}
	public String getCateName(){
		return cateName;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}
}
