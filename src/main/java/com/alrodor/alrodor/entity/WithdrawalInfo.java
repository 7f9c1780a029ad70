/*
 * Holds one withdrawal application record as plain fields and builds a list of them from a JSON
 * array returned by the server. getWithdrawalInfoFromJson walks the array in order, creates one
 * object per element, copies each JSON key into the matching field through its setter and returns
 * the list in the same order as the array. The getters and setters only read and write their
 * fields, with no checks.
 */
package com.alrodor.alrodor.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalInfo {
	private String withDrawId;
    private String applyUser;
    private String payCode;
    /**
     * The requested amount is kept as the server's text, while the paid-in amount and fee below
     * are parsed into floats, so comparing this one with them needs a conversion first.
     */
    private String applyAmount;
    private float realPaidInAmount;
    private float wdFee;
    private String applyTime;
    /**
     * Capitalised field name; its setter assigns it without this. because the parameter name
     * differs from the field only in case.
     */
    private String Mobile;
    private String shopName;
    private String shopId;
    private String shopPhone;
    private String shopWx;
    private String shopBankName;
    private String shopBank;
    private String shopBankNo;
    private String alipayWdAccount;
    private String alipayAccountUser;
    /**
     * Numeric status code read with getInt; dealStatusName holds the server's text for the status,
     * and the two are set independently, never derived from each other.
     */
    private int dealStatus;
    private String dealStatusName;
    private String dealRemark;
    private String transSn;
    private String verifidTime;
    private String finishedTime;
    private String createdTime;
	public String getWithDrawId() {
		return withDrawId;
	}
	public void setWithDrawId(String withDrawId) {
		this.withDrawId = withDrawId;
	}
	public String getApplyUser() {
		return applyUser;
	}
	public void setApplyUser(String applyUser) {
		this.applyUser = applyUser;
	}
	public String getPayCode() {
		return payCode;
	}
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public String getApplyAmount() {
		return applyAmount;
	}
	public void setApplyAmount(String applyAmount) {
		this.applyAmount = applyAmount;
	}
	public float getRealPaidInAmount() {
		return realPaidInAmount;
	}
	public void setRealPaidInAmount(float realPaidInAmount) {
		this.realPaidInAmount = realPaidInAmount;
	}
	public float getWdFee() {
		return wdFee;
	}
	public void setWdFee(float wdFee) {
		this.wdFee = wdFee;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public String getShopWx() {
		return shopWx;
	}
	public void setShopWx(String shopWx) {
		this.shopWx = shopWx;
	}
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
	public int getDealStatus() {
		return dealStatus;
	}
	public void setDealStatus(int dealStatus) {
		this.dealStatus = dealStatus;
	}
	public String getDealStatusName() {
		return dealStatusName;
	}
	public void setDealStatusName(String dealStatusName) {
		this.dealStatusName = dealStatusName;
	}
	public String getDealRemark() {
		return dealRemark;
	}
	public void setDealRemark(String dealRemark) {
		this.dealRemark = dealRemark;
	}
	public String getTransSn() {
		return transSn;
	}
	public void setTransSn(String transSn) {
		this.transSn = transSn;
	}
	public String getVerifidTime() {
		return verifidTime;
	}
	public void setVerifidTime(String verifidTime) {
		this.verifidTime = verifidTime;
	}
	public String getFinishedTime() {
		return finishedTime;
	}
	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	
     /**
      * Throws JSONException as soon as any element is not an object or lacks any key read below,
      * so one incomplete record discards the whole list rather than skipping that entry; an empty
      * array yields an empty list.
      */
     public static List<WithdrawalInfo> getWithdrawalInfoFromJson(JSONArray jsonArray) throws JSONException{
    	 List<WithdrawalInfo> withDrawalInfoList = new ArrayList<WithdrawalInfo>();
    	 WithdrawalInfo info;
    	 JSONObject json;
    	 int num = jsonArray.length();
    	 for(int i = 0 ; i < num; i++){
    		 json = jsonArray.getJSONObject(i);
    		 info = new WithdrawalInfo();
    		 // The id comes from the key pay_sn, not from a key named after the field.
    		 info.setWithDrawId(json.getString("pay_sn"));
    		 info.setApplyUser(json.getString("apply_user"));
    		 info.setPayCode(json.getString("pay_code"));
    		 info.setApplyAmount(json.getString("apply_amount"));
    		 // getDouble accepts a number or a numeric string, and the result is narrowed to
    		 // float, which keeps about seven significant digits, so 123456789.12 is stored as
    		 // 123456792.
    		 info.setRealPaidInAmount((float)json.getDouble("real_paid_in_amount"));
    		 info.setWdFee((float)json.getDouble("wd_fee"));
    		 info.setApplyTime(json.getString("apply_time"));
    		 info.setMobile(json.getString("mobile"));
    		 info.setShopName(json.getString("shop_name"));
    		 info.setShopId(json.getString("shop_id"));
    		 info.setShopPhone(json.getString("shop_phone"));
    		 info.setShopWx(json.getString("shop_wx"));
    		 info.setShopBankName(json.getString("shop_bank_name"));
    		 info.setShopBank(json.getString("shop_bank"));
    		 info.setShopBankNo(json.getString("shop_bank_no"));
    		 info.setAlipayWdAccount(json.getString("alipay_wd_account"));
    		 info.setAlipayAccountUser(json.getString("alipay_account_user"));
    		 // deal_status must be numeric or a numeric string; a text value makes getInt throw
    		 // and aborts the whole conversion.
    		 info.setDealStatus(json.getInt("deal_status"));
    		 info.setDealStatusName(json.getString("deal_status_name"));
    		 info.setDealRemark(json.getString("deal_remark"));
    		 info.setTransSn(json.getString("trans_sn"));
    		 info.setVerifidTime(json.getString("verifid_time"));
    		 info.setFinishedTime(json.getString("finished_time"));
    		 // createdTime is read from the key created, unlike the other time fields whose keys
    		 // end in _time.
    		 info.setCreatedTime(json.getString("created"));
    		 withDrawalInfoList.add(info);
    	 }
    	 return withDrawalInfoList;
     }
}
