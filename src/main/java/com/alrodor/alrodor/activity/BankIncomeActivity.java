/*
 * Bank-card counterpart of the Alipay income screen. onCreate reads hasAccount, operateMark and
 * money from the intent extras, and every later click or back press branches on those values.
 * Withdrawing needs a bound account, binding is offered only while none exists, and a bind that
 * finished successfully makes leaving open IncomeMainActivity.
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

@ContentView(R.layout.bank_in_cash_layout)
public class BankIncomeActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.bank_withdraw_now)
	TextView WithDraw_Now;
	@InjectView(R.id.bank_account_setting)
	TextView AccountSetting;
	@InjectView(R.id.income_bank_back)
	ImageView bank_btn_back;
	@InjectView(R.id.bank_withdraw_total_val)
	TextView bank_withdraw_total_val;

	private String bank_money;
	/**
	 * These have no initializer, so both flags start false as Java field defaults; only the extras
	 * change them.
	 */
	private boolean hasAccount;
	private boolean operateMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WithDraw_Now.setOnClickListener(this);
		AccountSetting.setOnClickListener(this);
		bank_btn_back.setOnClickListener(this);
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		if (bundle != null) {
			hasAccount = bundle.getBoolean("hasAccount");
			operateMark = bundle.getBoolean("operateMark");
			// This may be null when the extra is absent, and it is passed as-is to the bind screen
			// below.
			bank_money = bundle.getString("money");
			bank_withdraw_total_val.setText(bank_money);
		}
	}

	@Override
	public void onBackPressed() {
		// "operateMark" is true after a successful bind; back then opens IncomeMainActivity before
		// finishing.
		if (operateMark) {
			Intent i = new Intent(BankIncomeActivity.this, IncomeMainActivity.class);
			startActivity(i);
			finish();
		} else
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_bank_back:
			if (operateMark) {
				Intent i = new Intent(this, IncomeMainActivity.class);
				startActivity(i);
				finish();
			} else
				finish();
			break;
		case R.id.bank_withdraw_now:
			// WithdrawActivity receives the type "bank" but not the balance.
			if (hasAccount == false) {
				Toast.makeText(BankIncomeActivity.this, "请先设置提现账户", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(this, WithdrawActivity.class);
				i.putExtra("type", "bank");
				startActivity(i);
			}
			break;
		case R.id.bank_account_setting:
			// An already bound account only gets a toast here; this screen offers no path to edit
			// it.
			if (hasAccount) {
				Toast.makeText(BankIncomeActivity.this, "您的账户信息已设置完成，可以立即提现。如需修改账户信息请联系客服", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(this, BindWithdrawAccountActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("money", bank_money);
				// Any type other than "alipay" makes the bind screen load its yeepay layout, which
				// also asks for a bank name.
				bundle.putString("type", "bank");
				i.putExtras(bundle);
				startActivity(i);
			}
			break;
		}
	}
}
