/*
 * Shows a shop's payment methods as four check boxes filled from ShopAPI.getPayMent when the
 * screen opens, and offers to save any changes when the user leaves. onCreate sets the boxes and
 * records the loaded state in the status strings. The back key and the back icon both run
 * commitPayInfo, which compares those strings with the current boxes. If nothing changed it
 * finishes at once; otherwise it asks first, and "yes" sends the edited PayMentInfo through
 * setPayMent and ShopAPI.editPayMent. Either dialog button finishes the activity.
 */
package com.alrodor.alrodor.activity.shopinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrodor.alrodor.API.ShopAPI;
import com.alrodor.alrodor.R;
import com.alrodor.alrodor.activity.BaseActivity;
import com.alrodor.alrodor.entity.PayMentInfo;
import com.alrodor.alrodor.util.CustomProgressUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.shopinfo_pay_layout)
public class ShopPaymentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the PayMentInfo returned by the server. It starts as an empty object, so setPayMent
	 * still has an object to fill if the load returned null.
	 */
	public PayMentInfo _payMentInfo = new PayMentInfo();

	/**
	 * Snapshot of each method as loaded: "1" if enabled, "0" otherwise. If loading fails these
	 * stay "0", so any checked box then counts as a change in commitPayInfo.
	 */
	public String statusWX = "0";
	public String statusAlipay = "0";
	public String statusBank = "0";
	public String statusCode = "0";

	@InjectView(R.id.wx_linearlayout)
	LinearLayout inearlayoutWx;
	@InjectView(R.id.shoppay_wx_cut)
	ImageView layoutWxCut;

	// 返回按钮
	@InjectView(R.id.shoppay_back)
	ImageView imgBackIcon;

	@InjectView(R.id.shoppay_wx)
	CheckBox checkWX;
	@InjectView(R.id.shoppay_alipay)
	CheckBox checkAlipay;
	@InjectView(R.id.shoppay_bank)
	CheckBox checkBank;
	@InjectView(R.id.shoppay_code)
	CheckBox checkCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 返回按钮添加监听事件
		imgBackIcon.setOnClickListener(this);
		// 加载遮罩
		CustomProgressUtil.show(this, getString(R.string.loading), false, null);
		// The progress mask is dismissed first, whichever branch the callback then takes.
		ShopAPI.getPayMent(this, new ShopAPI.OnGetPayMentListener() {

			@Override
			public void OnGetPayMent(int returnCode, PayMentInfo payMentInfo) {
				CustomProgressUtil.dismissProgressDialog();
				// A return code of 2 only calls restartApplication; the boxes and snapshots are
				// left untouched.
				if (returnCode == 2) {
					restartApplication();
				} else {
					if (payMentInfo != null) {
						_payMentInfo = payMentInfo;
						if (payMentInfo.getPayAlipay().equals("1")) {
							checkAlipay.setChecked(true);
							statusAlipay = "1";
						}
						if (payMentInfo.getPayCod().equals("1")) {
							checkCode.setChecked(true);
							statusCode = "1";
						}
						if (payMentInfo.getPayBank().equals("1")) {
							checkBank.setChecked(true);
							statusBank = "1";
						}
						// The WeChat box and statusWX follow the payWXds flag, not payWX.
						if (payMentInfo.getPayWXds().equals("1")) {
							checkWX.setChecked(true);
							statusWX = "1";
						}

						// When payWX is "1" the WeChat row and its divider are hidden; the box
						// keeps whatever state the check above gave it.
						if (payMentInfo.getPayWX().equals("1")) {
							inearlayoutWx.setVisibility(View.GONE);
							layoutWxCut.setVisibility(View.INVISIBLE);
						}
					} else {
						Toast.makeText(ShopPaymentActivity.this,
								getString(R.string.get_shop_info_failed),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	/**
	 * Writes "on" for each checked method into the given info, with WeChat also getting "wxpay_ds"
	 * as its WXds value, then submits it. Fields of unchecked methods are left as they were in the
	 * passed object.
	 */
	public void setPayMent(PayMentInfo payMentInfo) {
		if (checkAlipay.isChecked()) {
			payMentInfo.setPayAlipay("on");
		}

		if (checkWX.isChecked()) {
			payMentInfo.setPayWX("on");
			payMentInfo.setPayWXds("wxpay_ds");
		}

		if (checkBank.isChecked()) {
			payMentInfo.setPayBank("on");
		}

		if (checkCode.isChecked()) {
			payMentInfo.setPayCod("on");
		}

		ShopAPI.editPayMent(this, payMentInfo, new ShopAPI.OnEditPayMentListener() {

			@Override
			public void OnEditPayMent(int returnCode) {
				// Code 2 restarts the app and 0 shows a failure toast; any other code shows
				// nothing.
				if (returnCode == 2) {
					restartApplication();
				} else if (returnCode == 0) {
					Toast.makeText(ShopPaymentActivity.this,
							getString(R.string.commit_failed),
							Toast.LENGTH_LONG).show();

				}
			}
		});

	}

	/**
	 * Rebuilds the same "1"/"0" strings from the boxes so they can be compared with the loaded
	 * snapshot. For example, if Alipay loaded as "1" and the user unchecks it, statusAlipayLater
	 * is "0", the comparison fails and the dialog appears.
	 */
	public void commitPayInfo() {
		String statusWXLater = "0";
		String statusAlipayLater = "0";
		String statusBankLater = "0";
		String statusCodeLater = "0";
		if (checkWX.isChecked()) {
			statusWXLater = "1";
		}
		if (checkAlipay.isChecked()) {
			statusAlipayLater = "1";
		}
		if (checkBank.isChecked()) {
			statusBankLater = "1";
		}
		if (checkCode.isChecked()) {
			statusCodeLater = "1";
		}

		if (statusWX.equals(statusWXLater)
				&& statusAlipay.equals(statusAlipayLater)
				&& statusBank.equals(statusBankLater)
				&& statusCode.equals(statusCodeLater)) {
			ShopPaymentActivity.this.finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ShopPaymentActivity.this);
			builder.setTitle(getString(R.string.shop_info_hint));
			builder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							setPayMent(_payMentInfo);

							ShopPaymentActivity.this.finish();
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShopPaymentActivity.this.finish();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onBackPressed() {
		commitPayInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoppay_back:
			commitPayInfo();
			break;
		}
	}
}
