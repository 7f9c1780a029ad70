/*
 * Holds one goods item offered for distribution, with its prices kept as the strings the server
 * sent, and builds lists of these items from a JSON array through three static parsers. Each
 * parser walks the array in order, creates one object per element and copies the shared name,
 * image, id and price keys into it. The parsers differ in which shop fields and which status code
 * they fill. The search and supplier parsers fold a supplier's distribution state into the int
 * state field, while the plain parser leaves the shop fields null and state at 0. A missing
 * required key aborts the whole parse with a JSONException, so no partial list is returned.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributeGoodsInfo {
    private String goodsImg;

    private String goodsId;

    private String goodsName;

    private String minPrice;

    private String maxPrice;

    private String buyPrice;

    private String recommendPrice;

    private String shopPrice;

    private String shopName;

    private String shopId;

    /**
     * Status code set only by the search and supplier parsers: 0 when no distribution state is
     * present, 1 when fx_state is 0, 2 when fx_state is non-zero and pub_state is 1, and 3
     * otherwise.
     */
    private int state;

    private int isAutoApply;

    private int opFxState;

    /**
     * Filled from is_fx_goods only by getDistributeGoodsInfoFromJson; the other two parsers leave
     * it at 0.
     */
    private int isFxGoods;

    /**
     * None of the three static parsers fill this field or the price-setting strings that follow,
     * so they stay null unless their setters are called.
     */
    private String opFxPriceSet;

    private String minPriceSet;

    private String maxPriceSet;

    private String buyPriceSet;

    private String recommendPriceSet;


    public int getOpFxState() {
        return opFxState;
    }

    public void setOpFxState(int opFxState) {
        this.opFxState = opFxState;
    }

    public int getIsFxGoods() {
        return isFxGoods;
    }

    public void setIsFxGoods(int isFxGoods) {
        this.isFxGoods = isFxGoods;
    }

    public String getOpFxPriceSet() {
        return opFxPriceSet;
    }

    public void setOpFxPriceSet(String opFxPriceSet) {
        this.opFxPriceSet = opFxPriceSet;
    }

    public String getRecommendPriceSet() {
        return recommendPriceSet;
    }

    public void setRecommendPriceSet(String recommendPriceSet) {
        this.recommendPriceSet = recommendPriceSet;
    }

    public String getBuyPriceSet() {
        return buyPriceSet;
    }

    public void setBuyPriceSet(String buyPriceSet) {
        this.buyPriceSet = buyPriceSet;
    }

    public String getMinPriceSet() {
        return minPriceSet;
    }

    public void setMinPriceSet(String minPriceSet) {
        this.minPriceSet = minPriceSet;
    }

    public String getMaxPriceSet() {
        return maxPriceSet;
    }

    public void setMaxPriceSet(String maxPriceSet) {
        this.maxPriceSet = maxPriceSet;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }


    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getRecommendPrice() {
        return recommendPrice;
    }

    public void setRecommendPrice(String recommendPrice) {
        this.recommendPrice = recommendPrice;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Builds one object per array element in array order, and an empty array yields an empty list.
     * It reads the common keys plus is_fx_goods, so shopId, shopName and state are left at null,
     * null and 0.
     */
    public static List<DistributeGoodsInfo> getDistributeGoodsInfoFromJson(JSONArray jsonItemList) throws
            JSONException {
        List<DistributeGoodsInfo> distributelist = new ArrayList<DistributeGoodsInfo>();

        int num = jsonItemList.length();
        for (int i = 0; i < num; i++) {
            DistributeGoodsInfo distributeInfo = new DistributeGoodsInfo();

            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            distributeInfo.setGoodsName(jsonobj.getString("goods_name"));
            distributeInfo.setBuyPrice(jsonobj.getString("fx_buy_price"));
            distributeInfo.setGoodsImg(jsonobj.getString("goods_img"));
            distributeInfo.setRecommendPrice(jsonobj.getString("fx_recommend_price"));
            distributeInfo.setMinPrice(jsonobj.getString("fx_min_price"));
            distributeInfo.setMaxPrice(jsonobj.getString("fx_max_price"));
            distributeInfo.setGoodsId(jsonobj.getString("goods_id"));
            distributeInfo.setShopPrice(jsonobj.getString("shop_price"));
            // The flag is read as a string and parsed with Integer.valueOf. A non-numeric value
            // such as "yes" throws NumberFormatException rather than JSONException.
            distributeInfo.setIsFxGoods(Integer.valueOf(jsonobj.getString("is_fx_goods")));

            distributelist.add(distributeInfo);
        }

        return distributelist;
    }


    /**
     * Works like the plain parser but also reads the supplier shop id and name from each element.
     * It derives state from that element's own fx_supplier object, which must be present or
     * getJSONObject throws.
     */
    public static List<DistributeGoodsInfo> getSearchGoodsInfoFromJson(JSONArray jsonItemList) throws
            JSONException {
        List<DistributeGoodsInfo> distributelist = new ArrayList<DistributeGoodsInfo>();

        int num = jsonItemList.length();
        for (int i = 0; i < num; i++) {
            DistributeGoodsInfo distributeInfo = new DistributeGoodsInfo();

            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            distributeInfo.setGoodsName(jsonobj.getString("goods_name"));
            distributeInfo.setBuyPrice(jsonobj.getString("fx_buy_price"));
            distributeInfo.setGoodsImg(jsonobj.getString("goods_img"));
            distributeInfo.setRecommendPrice(jsonobj.getString("fx_recommend_price"));
            distributeInfo.setMinPrice(jsonobj.getString("fx_min_price"));
            distributeInfo.setMaxPrice(jsonobj.getString("fx_max_price"));
            distributeInfo.setGoodsId(jsonobj.getString("goods_id"));
            distributeInfo.setShopPrice(jsonobj.getString("shop_price"));
            distributeInfo.setShopId(jsonobj.getString("supplier_shop_id"));
            distributeInfo.setShopName(jsonobj.getString("shop_name"));
            JSONObject jsonState = jsonobj.getJSONObject("fx_supplier");
            // The presence of the key, not its value, separates the no-relation case (state 0)
            // from the coded states. For example, {"fx_state":1,"pub_state":1} gives 2,
            // {"fx_state":1,"pub_state":0} gives 3, and {"fx_state":0} gives 1 without reading
            // pub_state.
            if (jsonState.has("fx_state")){
                if (jsonState.getInt("fx_state")== 0){
                    distributeInfo.setState(1);
                }else {
                    // pub_state is read only on this branch, so it may be absent when fx_state is
                    // 0 or missing.
                    if ((jsonState.getInt("pub_state") == 1)){
                        distributeInfo.setState(2);
                    }else{
                        distributeInfo.setState(3);
                    }
                }
            }else {
                distributeInfo.setState(0);
            }

            distributelist.add(distributeInfo);
        }

        return distributelist;
    }


    /**
     * Parses goods belonging to a single supplier. shopId comes from the argument, and the shop
     * name and distribution state come from the shared content object, so every returned item
     * carries the same shop and takes the same fx_state branch. content must hold a supplier_info
     * object with shop_name.
     */
    public static List<DistributeGoodsInfo> getInputSupplierFromJson(JSONArray jsonItemList,JSONObject content,String shopId) throws JSONException {
        List<DistributeGoodsInfo> distributelist = new ArrayList<DistributeGoodsInfo>();

        int num = jsonItemList.length();
        for (int i = 0; i < num; i++) {
            DistributeGoodsInfo distributeInfo = new DistributeGoodsInfo();

            JSONObject jsonobj = jsonItemList.getJSONObject(i);

            distributeInfo.setGoodsName(jsonobj.getString("goods_name"));
            distributeInfo.setBuyPrice(jsonobj.getString("fx_buy_price"));
            distributeInfo.setGoodsImg(jsonobj.getString("goods_img"));
            distributeInfo.setRecommendPrice(jsonobj.getString("fx_recommend_price"));
            distributeInfo.setMinPrice(jsonobj.getString("fx_min_price"));
            distributeInfo.setMaxPrice(jsonobj.getString("fx_max_price"));
            distributeInfo.setGoodsId(jsonobj.getString("goods_id"));
            distributeInfo.setShopPrice(jsonobj.getString("shop_price"));
            distributeInfo.setShopId(shopId);
            distributeInfo.setShopName(content.getJSONObject("supplier_info").getString("shop_name"));

            // isNull treats both an absent key and a JSON null as no relation, which gives state
            // 0. When fx_supplier is present, fx_state must be present too or getInt throws.
            if (!content.isNull("fx_supplier")) {
                JSONObject jsonState = content.getJSONObject("fx_supplier");
                if (jsonState.getInt("fx_state") == 0) {
                    distributeInfo.setState(1);
                } else {
                    // Unlike the search parser, this reads pub_state from the goods element
                    // itself, so items under the same supplier can end up as 2 or 3 individually.
                    if ((jsonobj.getInt("pub_state") == 1)) {
                        distributeInfo.setState(2);
                    } else {
                        distributeInfo.setState(3);
                    }
                }
            }else {
                distributeInfo.setState(0);
            }
            distributelist.add(distributeInfo);
        }

        return distributelist;
    }


    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getIsAutoApply() {
        return isAutoApply;
    }

    public void setIsAutoApply(int isAutoApply) {
        this.isAutoApply = isAutoApply;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }
}
