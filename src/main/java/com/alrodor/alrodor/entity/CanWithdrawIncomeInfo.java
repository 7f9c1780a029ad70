/*
 * Holds a merchant's income and withdrawal amounts per payment channel: Alipay, a bank channel
 * stored in the yeepay fields, and WeChat Pay. It also holds a bank total withdrawable amount, a
 * total trade amount and a total already withdrawn. getCustomerInfoFromJson builds one instance
 * from the first object of a JSON array, narrowing each value from double to float through the
 * setters. Callers must handle a null result when the array is empty. The values are only stored;
 * no totals or cross-channel checks are computed here.
 */
package com.alrodor.alrodor.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanWithdrawIncomeInfo {

    /**
     * Amounts are floats, which keep only about seven significant digits: 1234567.89 read from
     * JSON is stored as 1234567.875, so exact cent values are not guaranteed for large sums.
     */
    private float alipayCanWithdrawalAmount;
    private float  alipayHasWithdrawaledAmount;
    private float  alipayRealPaidInAmount;

    private float   wxpayCanWithdrawalAmount;
    private float   wxpayHasWithdrawaledAmount;
    private float  wxpayRealPaidInAmount;
    private float  wxpayApplyWithdrawalAmount;


    /**
     * The parser fills these three fields from the bank_* keys, so they carry the bank channel's
     * figures despite their names.
     */
    private float  yeepayCanWithdrawalAmount;
    private float  yeepayHasWithdrawaledAmount;
    private float   yeepayRealPaidInAmount;
    private float   bankTotalCanWithdrawalAmount;
    private float   totalTradeAmount;
    private float   allHasWithdrawaledAmount;

    public float getAllHasWithdrawaledAmount() {
        return allHasWithdrawaledAmount;
    }

    public void setAllHasWithdrawaledAmount(float allHasWithdrawaledAmount) {
        this.allHasWithdrawaledAmount = allHasWithdrawaledAmount;
    }

    public float getTotalTradeAmount() {
        return totalTradeAmount;
    }

    public float getBankTotalCanWithdrawalAmount() {
        return bankTotalCanWithdrawalAmount;
    }

    public void setBankTotalCanWithdrawalAmount(float bankTotalCanWithdrawalAmount) {
        this.bankTotalCanWithdrawalAmount = bankTotalCanWithdrawalAmount;
    }

    public float getWxpayCanWithdrawalAmount() {
        return wxpayCanWithdrawalAmount;
    }

    public void setWxpayCanWithdrawalAmount(float wxpayCanWithdrawalAmount) {
        this.wxpayCanWithdrawalAmount = wxpayCanWithdrawalAmount;
    }

    public float getWxpayHasWithdrawaledAmount() {
        return wxpayHasWithdrawaledAmount;
    }

    public void setWxpayHasWithdrawaledAmount(float wxpayHasWithdrawaledAmount) {
        this.wxpayHasWithdrawaledAmount = wxpayHasWithdrawaledAmount;
    }

    public float getWxpayRealPaidInAmount() {
        return wxpayRealPaidInAmount;
    }

    public void setWxpayRealPaidInAmount(float wxpayRealPaidInAmount) {
        this.wxpayRealPaidInAmount = wxpayRealPaidInAmount;
    }

    public float getWxpayApplyWithdrawalAmount() {
        return wxpayApplyWithdrawalAmount;
    }

    public void setWxpayApplyWithdrawalAmount(float wxpayApplyWithdrawalAmount) {
        this.wxpayApplyWithdrawalAmount = wxpayApplyWithdrawalAmount;
    }

    public void setTotalTradeAmount(float totalTradeAmount) {
        this.totalTradeAmount = totalTradeAmount;
    }

    public float getAlipayCanWithdrawalAmount() {
        return alipayCanWithdrawalAmount;
    }

    public void setAlipayCanWithdrawalAmount(float alipayCanWithdrawalAmount) {
        this.alipayCanWithdrawalAmount = alipayCanWithdrawalAmount;
    }

    public float getAlipayHasWithdrawaledAmount() {
        return alipayHasWithdrawaledAmount;
    }

    public void setAlipayHasWithdrawaledAmount(float alipayHasWithdrawaledAmount) {
        this.alipayHasWithdrawaledAmount = alipayHasWithdrawaledAmount;
    }

    public float getAlipayRealPaidInAmount() {
        return alipayRealPaidInAmount;
    }

    public void setAlipayRealPaidInAmount(float alipayRealPaidInAmount) {
        this.alipayRealPaidInAmount = alipayRealPaidInAmount;
    }

    public float getYeepayCanWithdrawalAmount() {
        return yeepayCanWithdrawalAmount;
    }

    public void setYeepayCanWithdrawalAmount(float yeepayCanWithdrawalAmount) {
        this.yeepayCanWithdrawalAmount = yeepayCanWithdrawalAmount;
    }

    public float getYeepayHasWithdrawaledAmount() {
        return yeepayHasWithdrawaledAmount;
    }

    public void setYeepayHasWithdrawaledAmount(float yeepayHasWithdrawaledAmount) {
        this.yeepayHasWithdrawaledAmount = yeepayHasWithdrawaledAmount;
    }

    public float getYeepayRealPaidInAmount() {
        return yeepayRealPaidInAmount;
    }

    public void setYeepayRealPaidInAmount(float yeepayRealPaidInAmount) {
        this.yeepayRealPaidInAmount = yeepayRealPaidInAmount;
    }

    /**
     * Only element 0 is read and any later elements are ignored. An empty array returns null
     * rather than an instance full of zeroes, so the object created above is discarded in that
     * case.
     */
    public static CanWithdrawIncomeInfo getCustomerInfoFromJson(JSONArray jsonArray)
            throws JSONException {
        CanWithdrawIncomeInfo info = new CanWithdrawIncomeInfo();

        int num = jsonArray.length();
        if (num==0) {
            info=null;
        }else {
            // Every key below is required: getDouble throws JSONException when a key is missing or
            // its value is not numeric, so one absent key fails the whole parse. On Android,
            // numeric strings such as "12.5" are accepted.
            JSONObject json = jsonArray.getJSONObject(0);
            info.setAlipayCanWithdrawalAmount((float)json.getDouble("alipay_can_withdrawal_amount"));
            info.setAlipayHasWithdrawaledAmount((float)json.getDouble("alipay_has_withdrawaled_amount"));
            info.setAlipayRealPaidInAmount((float)json.getDouble("alipay_real_paid_in_amount"));
            // The bank_can_withdrawal_amount, bank_has_withdrawaled_amount and
            // bank_real_paid_in_amount keys feed the yeepay setters.
            info.setYeepayCanWithdrawalAmount((float)json.getDouble("bank_can_withdrawal_amount"));
            info.setYeepayHasWithdrawaledAmount((float)json.getDouble("bank_has_withdrawaled_amount"));
            info.setYeepayRealPaidInAmount((float)json.getDouble("bank_real_paid_in_amount"));

            // The WeChat Pay values come from the wxpay_ds_* keys, including an applied-for
            // withdrawal amount that the other two channels do not carry.
            info.setWxpayApplyWithdrawalAmount((float)json.getDouble("wxpay_ds_apply_withdrawal_amount"));
            info.setWxpayCanWithdrawalAmount((float)json.getDouble("wxpay_ds_can_withdrawal_amount"));
            info.setWxpayHasWithdrawaledAmount((float)json.getDouble("wxpay_ds_has_withdrawaled_amount"));
            info.setWxpayRealPaidInAmount((float)json.getDouble("wxpay_ds_real_paid_in_amount"));

            info.setWxpayRealPaidInAmount((float)json.getDouble("wxpay_ds_real_paid_in_amount"));
            // bank_ex_can_withdrawal fills the bank total field, which is separate from the
            // bank_can_withdrawal_amount value stored in the yeepay field above.
            info.setBankTotalCanWithdrawalAmount((float)json.getDouble("bank_ex_can_withdrawal"));
            info.setTotalTradeAmount((float)json.getDouble("total_trade_amount"));
            info.setAllHasWithdrawaledAmount((float)json.getDouble("all_has_withdrawaled_amount"));
        }

        return info;
    }
}
