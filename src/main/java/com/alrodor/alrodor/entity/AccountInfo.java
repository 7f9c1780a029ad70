/*
 * Holds a shop's payout account details: bank name, bank, bank account number, Alipay account and
 * account holder, and a password-set flag. getAccountInfoFromJson builds an instance from one JSON
 * object and fills every field through its setter.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private String shopBankName;
    private String shopBank;
    private String shopBankNo;
    private String alipayWdAccount;
    private String alipayAccountUser;
    /**
     * Stored as the raw int from the "passwdisset" key; this class does not interpret its values.
     */
    private int passWdIsSet;

    public String getShopBankName() {
        return shopBankName;
    }

    public void setShopBankName(String shopBankName) {
        this.shopBankName = shopBankName;
    }

    public String getShopBank() {
        return shopBank;
    }

    public void setShopBank(String shopBank) {
        this.shopBank = shopBank;
    }

    public String getShopBankNo() {
        return shopBankNo;
    }

    public void setShopBankNo(String shopBankNo) {
        this.shopBankNo = shopBankNo;
    }

    public String getAlipayWdAccount() {
        return alipayWdAccount;
    }

    public void setAlipayWdAccount(String alipayWdAccount) {
        this.alipayWdAccount = alipayWdAccount;
    }

    public String getAlipayAccountUser() {
        return alipayAccountUser;
    }

    public void setAlipayAccountUser(String alipayAccountUser) {
        this.alipayAccountUser = alipayAccountUser;
    }

    public int getPassWdIsSet() {
        return passWdIsSet;
    }

    public void setPassWdIsSet(int passWdIsSet) {
        this.passWdIsSet = passWdIsSet;
    }

    /**
     * All six keys are required: on Android getString throws JSONException when a key is missing
     * or null, and getInt also throws when the value cannot be read as a number, so one bad key
     * fails the whole parse instead of leaving a field unset. getString turns non-string values
     * such as numbers into their text form.
     */
    public static AccountInfo getAccountInfoFromJson(JSONObject json)
            throws JSONException {

        AccountInfo info = new AccountInfo();

        info.setShopBankName(json.getString("shop_bank_name"));
        info.setShopBank(json.getString("shop_bank"));
        info.setShopBankNo(json.getString("shop_bank_no"));
        info.setAlipayWdAccount(json.getString("alipay_wd_account"));
        info.setAlipayAccountUser(json.getString("alipay_account_user"));
        info.setPassWdIsSet(json.getInt("passwdisset"));

        return info;
    }
}
