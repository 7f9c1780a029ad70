/*
 * A plain mutable holder of a shop's profile, filled and read only through setters and getters. It
 * does no parsing or checking of its own, so every value is whatever the caller set, and a field
 * never set stays null for strings or 0 for ints.
 */
package com.alrodor.alrodor.entity;

public class ShopInfo {

    private String shopId;
    /**
     * There is a setter but no getter, so this class only stores the user name and gives no way to
     * read it back.
     */
    private String shopUserName;
    /**
     * Write-only here as well: setMobile exists, but there is no getter for it.
     */
    private String mobile;
    private String shopName;
    private String shopAvatarPath;
    private String shopBackgroundPath;
    private String shopPhone;
    private String shopNotice;
    private String shopWX;
    /**
     * An int code whose meaning is not defined in this class. It stays 0 until setSellType is
     * called.
     */
    private int sellType;
    private String address;
    private String shopQQ;
    /**
     * An int flag kept exactly as set, with a default of 0.
     */
    private int guarantee;
    /**
     * An int flag like guarantee, also 0 until setCanCod is called.
     */
    private int canCod;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopUserName(String shopUserName) {
        this.shopUserName = shopUserName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAvatarPath() {
        return shopAvatarPath;
    }

    public void setShopAvatarPath(String shopAvatarPath) {
        this.shopAvatarPath = shopAvatarPath;
    }

    public String getShopBackgroundPath() {
        return shopBackgroundPath;
    }

    public void setShopBackgroundPath(String shopBackgroundPath) {
        this.shopBackgroundPath = shopBackgroundPath;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getShopNotice() {
        return shopNotice;
    }

    public void setShopNotice(String shopNotice) {
        this.shopNotice = shopNotice;
    }

    public String getShopWX() {
        return shopWX;
    }

    public void setShopWX(String shopWX) {
        this.shopWX = shopWX;
    }

    public int getSellType() {
        return sellType;
    }

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopQQ() {
        return shopQQ;
    }

    public void setShopQQ(String shopQQ) {
        this.shopQQ = shopQQ;
    }

    public int getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(int guarantee) {
        this.guarantee = guarantee;
    }

    public int getCanCod() {
        return canCod;
    }

    public void setCanCod(int canCod) {
        this.canCod = canCod;
    }
}
