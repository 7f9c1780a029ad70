/*
 * Holds one purchasable specification of a goods item, with its id, description, price, stock
 * count and related codes, all kept as strings. Instances are built in bulk from a JSON array by
 * the static parser, or one at a time through the constructors. They can be passed between Android
 * components as a Parcelable, but only four fields go into the parcel: id, description, price and
 * stock count. The other five fields are null on any copy rebuilt from a parcel.
 */
package com.alrodor.alrodor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择规格
 */
public class Item_SpecInfo implements Parcelable {

    /**
     * 商品ID
     */
    private String prd_id;
    /**
     * 商品描述
     */
    private String prd_desc;
    /**
     * 商品价格
     */
    private String prd_price;
    /**
     * 商品库存数量
     */
    private String prd_number;

    /**
     * Sets only the four fields that are also parceled; goods_id, prd_sn, prd_specs, del_flag and
     * fx_buy_price stay null.
     */
    public Item_SpecInfo(String prd_id,String prd_desc,String prd_price,String prd_number){
        this.prd_id = prd_id;
        this.prd_desc = prd_desc;
        this.prd_price = prd_price;
        this.prd_number = prd_number;
    }
    public Item_SpecInfo(){

    }


    /**
     * These five fields are filled only by getItemSpecInfoFromJson and are neither written nor
     * read in the parcel methods.
     */
    private String goods_id;
    private String prd_sn;
    private String prd_specs;
    private String del_flag;
    private String fx_buy_price;

    /**
     * Builds one instance per array element, in array order; an empty array gives an empty list.
     * getString throws JSONException when a key is missing, so one incomplete element aborts the
     * whole call and no partial list is returned.
     */
    public static List<Item_SpecInfo> getItemSpecInfoFromJson(JSONArray jsonItemSpecList) throws JSONException {
        List<Item_SpecInfo> spec_list = new ArrayList<>();
        int num = jsonItemSpecList.length();
        for (int i = 0; i < num; i++) {
            Item_SpecInfo specInfo = new Item_SpecInfo();
            JSONObject json = jsonItemSpecList.getJSONObject(i);
            specInfo.setPrd_id(json.getString("prd_id"));
            specInfo.setGoods_id(json.getString("goods_id"));
            specInfo.setPrd_price(json.getString("prd_price"));
            specInfo.setFx_buy_price(json.getString("fx_buy_price"));
            specInfo.setPrd_number(json.getString("prd_number"));
            specInfo.setPrd_sn(json.getString("prd_sn"));
            specInfo.setPrd_specs(json.getString("prd_specs"));
            specInfo.setPrd_desc(json.getString("prd_desc"));
            specInfo.setDel_flag(json.getString("del_flag"));
            spec_list.add(specInfo);
        }
        return spec_list;
    }

    public void setPrd_id(String prd_id) {
        this.prd_id = prd_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setPrd_price(String prd_price) {
        this.prd_price = prd_price;
    }

    public void setFx_buy_price(String fx_buy_price) {
        this.fx_buy_price = fx_buy_price;
    }

    public void setPrd_number(String prd_number) {
        this.prd_number = prd_number;
    }

    public void setPrd_sn(String prd_sn) {
        this.prd_sn = prd_sn;
    }

    public void setPrd_specs(String prd_specs) {
        this.prd_specs = prd_specs;
    }

    public void setPrd_desc(String prd_desc) {
        this.prd_desc = prd_desc;
    }

    public void setDel_flag(String del_flag) {
        this.del_flag = del_flag;
    }

    public String getPrd_id() {
        return prd_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getPrd_price() {
        return prd_price;
    }

    public String getFx_buy_price() {
        return fx_buy_price;
    }

    public String getPrd_number() {
        return prd_number;
    }

    public String getPrd_sn() {
        return prd_sn;
    }

    public String getPrd_specs() {
        return prd_specs;
    }

    public String getPrd_desc() {
        return prd_desc;
    }

    public String getDel_flag() {
        return del_flag;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the fields back by position, so this write order has to stay the
        // same as the read order there.
        dest.writeString(prd_id);
        dest.writeString(prd_desc);
        dest.writeString(prd_price);
        dest.writeString(prd_number);
    }

    public static final Parcelable.Creator<Item_SpecInfo> CREATOR = new Parcelable.Creator<Item_SpecInfo>() {

        @Override
        public Item_SpecInfo createFromParcel(Parcel source) {
            Item_SpecInfo cus = new Item_SpecInfo();
           // Reads in the same order as the writes: prd_id, prd_desc, prd_price, prd_number.
           cus.prd_id = source.readString();
            cus.prd_desc = source.readString();
            cus.prd_price = source.readString();
            cus.prd_number = source.readString();
            return cus;
        }

        @Override
        public Item_SpecInfo[] newArray(int size) {
            // Lets the framework allocate typed arrays when it unparcels lists or arrays of this
            // type.
            return new Item_SpecInfo[size];
        }
    };
}
