/*
 * Shows the Alipay balance passed in the launching intent and sends the user on to withdraw or to
 * bind an account. onCreate reads the hasAccount, operateMark and money extras once, and onClick
 * and onBackPressed then branch on those flags. While hasAccount is false, the withdraw button
 * only shows a toast and the settings button opens BindWithdrawAccountActivity with type "alipay".
 * Once it is true, withdraw opens WithdrawActivity and settings only shows a toast. operateMark
 * decides whether leaving opens IncomeMainActivity or just finishes.
 */
package com.alrodor.alrodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrodor.alrodor.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.alipay_in_cash_layout)
public class AlipayIncomeActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.alipay_withdraw_now)
	TextView WithDraw_Now;
	@InjectView(R.id.aliapy_account_setting)
	TextView AccountSetting;
	@InjectView(R.id.income_alipay_back)
	ImageView alipay_btn_back;
	@InjectView(R.id.alipay_withdraw_total_val)
	TextView alipay_withdraw_total_val;

	/**
	 * Balance text from the "money" extra. It stays null when the intent has no extras, and it is
	 * forwarded unchanged to the binding screen.
	 */
	private String alipay_money;
	private boolean hasAccount = false;
	/**
	 * BindWithdrawAccountActivity sets this to true after a successful bind, so leaving this
	 * screen then opens IncomeMainActivity.
	 */
	private boolean operateMark = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WithDraw_Now.setOnClickListener(this);
		AccountSetting.setOnClickListener(this);
		alipay_btn_back.setOnClickListener(this);
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// Without extras, both flags keep their false defaults and the total view keeps its layout
		// text.
		if (bundle != null) {
			hasAccount = bundle.getBoolean("hasAccount");
			operateMark = bundle.getBoolean("operateMark");
			alipay_money = bundle.getString("money");
			alipay_withdraw_total_val.setText(alipay_money);
		}
	}

	@Override
	public void onBackPressed() {
		if (operateMark) {
			Intent i = new Intent(AlipayIncomeActivity.this, IncomeMainActivity.class);
			startActivity(i);
			finish();
		} else
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_alipay_back:
			if (operateMark) {
				Intent i = new Intent(this, IncomeMainActivity.class);
				startActivity(i);
				finish();
			} else
				finish();
			break;
		case R.id.alipay_withdraw_now:
			if (hasAccount == false) {
				Toast.makeText(AlipayIncomeActivity.this, "请先设置提现账户", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(this, WithdrawActivity.class);
				i.putExtra("type", "alipay");
				startActivity(i);
			}
			break;
		case R.id.aliapy_account_setting:
			if (hasAccount) {
				Toast.makeText(AlipayIncomeActivity.this, "您的账户信息已设置完成，可以立即提现。如需修改账户信息请联系客服", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(this, BindWithdrawAccountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("money", alipay_money);
				bundle.putString("type", "alipay");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		}
	}
}
